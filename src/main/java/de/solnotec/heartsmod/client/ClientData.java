/*
 * Client-side static holder for the local lives count, a duel flag, a backpack lock flag and the
 * linkheart partner as id, name and profile. All fields are static, so there is one copy per game
 * client, and reset() returns them to 3 lives, both flags false and no partner. The two partner
 * setters keep id, name and profile in step with each other.
 */
package de.solnotec.heartsmod.client;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

public final class ClientData {
    /**
     * Private constructor: the class is used only through its static members.
     */
    private ClientData() {}

    private static int clientLives = 3;
    private static boolean inDuel = false;
    private static boolean backpackLockedFromServer = false;

    private static UUID linkheartPartnerId = null;
    private static String linkheartPartnerName = null;
    private static GameProfile linkheartPartnerProfile = null;

    public static void reset() {
        clientLives = 3;
        inDuel = false;
        backpackLockedFromServer = false;
        linkheartPartnerId = null;
        linkheartPartnerName = null;
        linkheartPartnerProfile = null;
    }

    public static int getLives() { return clientLives; }
    public static void setLives(int lives) { clientLives = lives; }

    public static boolean isInDuel() { return inDuel; }
    public static void setInDuel(boolean duel) { inDuel = duel; }

    public static boolean isBackpackLocked() { return backpackLockedFromServer; }
    public static void setBackpackLockedFromServer(boolean locked) { backpackLockedFromServer = locked; }

    /**
     * A profile is built only when both id and name are non-null; for example an id with a null
     * name stores the id but leaves the profile null.
     */
    public static void setLinkheartPartner(UUID partnerId, String partnerName) {
        linkheartPartnerId = partnerId;
        linkheartPartnerName = partnerName;
        linkheartPartnerProfile = (partnerId != null && partnerName != null)
                ? new GameProfile(partnerId, partnerName)
                : null;
    }

    /**
     * The reverse path: id and name are copied out of the profile, and a null profile clears all
     * three fields.
     */
    public static void setLinkheartPartnerProfile(GameProfile profile) {
        linkheartPartnerProfile = profile;
        if (profile != null) {
            linkheartPartnerId = profile.getId();
            linkheartPartnerName = profile.getName();
        } else {
            linkheartPartnerId = null;
            linkheartPartnerName = null;
        }
    }

    public static UUID getLinkheartPartner() {
        return linkheartPartnerId;
    }

    public static String getLinkheartPartnerName() {
        return linkheartPartnerName;
    }

    public static GameProfile getLinkheartPartnerProfile() {
        return linkheartPartnerProfile;
    }
}
