/*
 * Checks lives and combat tagging against the lives file the mod saves. The cases are a broken
 * file at start, hits that tag both players, combat timing, deaths and logouts in combat,
 * elimination and restore, the lifesaver curio and the operator lives commands. start puts an
 * unparsable playerLives.json in place before the server starts, so every test runs after the mod
 * has dealt with it. The tests share that one server and use distinct player names. lives reads a
 * player's count straight from the saved JSON, keyed by the UUID derived from the name.
 */
package de.solnotec.heartsmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonParser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LivesCombatTest extends HostTest {
    /** As left by an earlier run: a lives file that is not valid JSON. */
    @BeforeAll
    static void start() throws Exception {
        // The content stops before the closing brace, so it is not valid JSON.
        startServer(Map.of("playerLives.json", "{\"not-a-uuid\": 0"));
    }

    /** The lives playerLives.json holds for a player, read from the file the mod saved. */
    private static int lives(String name) throws Exception {
        // Name-based UUID of "OfflinePlayer:" plus the name, the scheme offline-mode servers use;
        // the file is keyed by its string form.
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        // A player with no entry makes get return null, so getAsInt throws instead of giving a
        // count.
        return JsonParser.parseString(Files.readString(Path.of("playerLives.json"))).getAsJsonObject().get(id.toString()).getAsInt();
    }

    private static void assertHas(String out, String... lines) {
        // The failure message shows the missing line and the whole output.
        for (String line : lines) assertTrue(out.contains(line), line + " in\n" + out);
    }

    @Test
    void anUnreadableLivesFileIsKeptAsideAndTheStartGoesOn() throws Exception {
        // The broken file is kept as playerLives.json.broken with its content unchanged, and the
        // overview still works.
        assertEquals("{\"not-a-uuid\": 0", Files.readString(Path.of("playerLives.json.broken")));
        assertHas(run("join Zoe", "/playerlives check"), "> [Krieger] Player Lives Overview:\n");
    }

    @Test
    void playerHitsTagBothWithACountdownFromHealthAndOtherDamageTagsNobody() {
        // A player hit tags attacker and victim alike, each with a 30-second action-bar countdown.
        assertHas(run("join Alice", "join Bob", "hit Alice Bob 4"),
                "[Alice] [Krieger] You attacked Bob and are now in combat!", "[Alice] (action bar) In Combat! (30 s)",
                "[Bob] [Krieger] You were attacked by Alice and are now in combat!", "[Bob] (action bar) In Combat! (30 s)");
        // About 28.9 s are left after 1.1 s of real waiting, shown as 28.
        assertHas(run("wait 1.1", "tick"), "[Alice] (action bar) In Combat! (28 s)", "[Bob] (action bar) In Combat! (28 s)");
        // Bob is at 16 of 20 health when hit again: 30 + 290 * 0.2 = 88 s, less what has passed.
        String again = run("hit Alice Bob 4", "tick");
        // Two values are accepted since the shown seconds can fall on either side of a second
        // boundary.
        assertTrue(again.matches("(?s).*\\[Bob] \\(action bar\\) In Combat! \\(8[78] s\\).*"), again);
        // A hit during combat extends the timer without repeating the combat-start message.
        assertFalse(again.contains("now in combat"), again);

        // A hit by arrow tags as well.
        assertHas(run("join Cleo", "join Dan", "hit Cleo Dan 4 arrow"), "[Cleo] [Krieger] You attacked Dan and are now in combat!");
        String other = run("join Eve", "hurt Eve 4", "tick");
        // Damage from no player leaves Eve with no chat line or action bar at all.
        assertFalse(other.matches("(?s).*\\[Eve] [\\[(].*"), other);
    }

    @Test
    void combatEndsByItselfAfterItsTime() throws Exception {
        run("join Finn", "join Gus", "hit Finn Gus 4", "wait 30.5");
        // 30.5 s outlasts the 30-second tag, so the next tick shows no countdown.
        assertFalse(run("tick").matches("(?s).*\\[(Finn|Gus)] \\(action bar\\) In Combat.*"));
        // Leaving after the tag has run out is no combat logout, and the lives stay at the
        // starting 3.
        assertFalse(run("leave Gus", "join Gus").contains("logged out during combat"));
        assertEquals(3, lives("Gus"));
    }

    @Test
    void deathInCombatCostsALifeAndKeepsHalfTheInventoryButADeathOutsideCombatDoesNot() throws Exception {
        run("join Hana", "join Ivo", "give Ivo stone", "give Ivo apple", "give Ivo dirt 5", "hit Hana Ivo 4");
        // Entity lines before the kill, so the dropped items show as a difference.
        long before = run("entities").lines().count();
        // A combat death sends the victim a video packet, broadcasts the loss to both and syncs
        // the new count to the victim.
        assertHas(run("hit Hana Ivo 20"), "[Ivo] packet StartVideoPacket", "[Ivo] [Krieger] You died in combat and lost a life!",
                "[Hana] Ivo was killed by Hana and lost a life!", "[Ivo] Ivo was killed by Hana and lost a life!",
                "[Ivo] packet SyncLivesPacket");
        // 3 starting lives less one.
        assertEquals(2, lives("Ivo"));
        // 3 occupied slots: 2 are kept for the respawn, 1 drops.
        assertEquals(before + 1, run("entities").lines().count());
        assertEquals(2, run("respawn Ivo", "status Ivo").split("> slot").length - 1);

        // Combat ended with the death: the next death costs nothing, drops everything, keeps nothing.
        assertFalse(run("hurt Ivo 20").contains("StartVideoPacket"));
        assertEquals(2, lives("Ivo"));
        assertFalse(run("respawn Ivo", "status Ivo").contains("> slot"));
    }

    @Test
    void theLastLifeKicksForGoodUntilRestored() throws Exception {
        // Kai is set to 1 life, so the next combat death is the last.
        run("join Jan", "join Kai", "/playerlives set Kai 1", "hit Jan Kai 4");
        String out = run("hit Jan Kai 20");
        assertHas(out, "[Jan] Kai was killed by Jan and lost their last life!", "[Kai] kicked: [Krieger] You have lost all your lives!");
        // The last life has its own broadcast; the ordinary lost-a-life text must be absent.
        assertFalse(out.contains("lost a life!"), out);
        assertEquals(0, lives("Kai"));
        // Kicked at join as eliminated: no combat-log dummy (whose skin packet would reach Jan).
        out = run("join Kai skin signature");
        assertHas(out, "[Kai] kicked: [Krieger] You have lost all your lives!");
        assertFalse(out.contains("DummySkinSyncPacket"), out);

        // Restoring an eliminated player sets 3 lives and lets them join again.
        assertHas(run("/restoreplayer Kai"), "> [Krieger] Player 'Kai' has been restored to 3 lives.");
        assertFalse(run("join Kai").contains("kicked"));
        // Restoring a player who is not eliminated only reports the current count.
        assertHas(run("/restoreplayer Kai"), "> [Krieger] Player 'Kai' was not banned (has 3 lives).");
    }

    @Test
    void leavingInCombatCostsALifeAndIsToldOnceAtTheNextJoin() throws Exception {
        run("join Lea", "join Max", "hit Lea Max 4", "leave Max");
        // The life is taken at logout, before any rejoin.
        assertEquals(2, lives("Max"));
        assertHas(run("join Max"), "[Max] [Krieger] You logged out during combat and lost a life!");
        // The logout message is given only at the first join after it.
        assertFalse(run("leave Max", "join Max").contains("logged out"));
        assertEquals(2, lives("Max"));
    }

    @Test
    void theLifesaverCurioSavesTheLife() throws Exception {
        assertHas(run("join Ned", "join Ola", "curio Ola heartsmod:lifesaver"), "> equipped in lifesaver");
        // The equipped curio prevents the loss, with a message to victim and attacker.
        assertHas(run("hit Ned Ola 4", "hit Ned Ola 20"), "[Ola] [Krieger] Your Lifesaver saved your life!",
                "[Ned] Ola was killed by Ned, but a Lifesaver saved their life!");
        assertEquals(3, lives("Ola"));
    }

    @Test
    void livesCommandsSetAndListOnlineAndOfflinePlayersForOperators() throws Exception {
        run("join Pia", "op Pia", "join Quin", "join Rex", "leave Rex");
        // Setting lives tells both the target and the operator who set them.
        assertHas(run("Pia /playerlives set Quin 2"), "[Quin] [Krieger] Your lives have been set to 2!",
                "[Pia] [Krieger] 'Quin' lives have been set to 2.");
        // An offline player can be set from the console, and the file shows it.
        assertHas(run("/playerlives set Rex 1"), "> [Krieger] 'Rex' lives have been set to 1.");
        assertEquals(1, lives("Rex"));
        // The overview lists online and offline players.
        assertHas(run("/playerlives check"), "> [Krieger] Player Lives Overview:\n", "\nQuin: 2 Lives\n", "\nRex: 1 Lives\n");

        // An unknown name gives an error, and 4 and 0 fall outside the allowed range of 1 to 3.
        assertHas(run("/playerlives set Nobody 2", "/playerlives set Quin 4", "/playerlives set Quin 0"),
                "> error: [Krieger] Player 'Nobody' not found!", "> error: Integer must not be more than 3, found 4",
                "> error: Integer must not be less than 1, found 0");
        // A player who is not an operator is told that both commands are unknown.
        assertHas(run("Quin /playerlives check", "Quin /restoreplayer Rex"), "[Quin] error: Unknown or incomplete command\n"
                + "[Quin] error: Unknown or incomplete command");
        // The refused and failed commands left Quin's lives at 2.
        assertEquals(2, lives("Quin"));
    }
}
