/*
 * Drives a server through logouts that leave a heartsmod:dummy in the player's place. It checks
 * the dummy's countdown name, health, held item and forced chunk, and what happens when it is
 * killed or hit. It also covers skin packets and the cases where no dummy appears. The server
 * starts with Rosa already listed in dummy_clear_on_login.json, which the kill test uses to show
 * the mark survives a restart.
 */
package de.solnotec.heartsmod;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// Every method but the last resolves its own dummies (rejoin, kill or expiry); the last one stops the server.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DummyTest extends HostTest {
    @BeforeAll
    static void start() throws Exception {
        // As left by an earlier run: Rosa's dummy was killed while she was offline.
        startServer(Map.of("dummy_clear_on_login.json", "[\"" + id("Rosa") + "\"]"));
    }

    private static UUID id(String name) {
        // The same name-based id offline-mode servers use, so the seeded entry refers to the
        // player named Rosa.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Makes NAME leave and returns the id of the dummy that took her place. */
    private static String leave(String name) {
        // The entity listing right after the logout gives the dummy's numeric id, which later
        // commands use to hit or interact with it.
        Matcher m = Pattern.compile("> (\\d+) heartsmod:dummy \"" + name + "\"").matcher(run("leave " + name, "entities"));
        assertTrue(m.find(), "no dummy for " + name);
        return m.group(1);
    }

    // The countdown rounds the time left down: 15s in the millisecond of the spawn or hit, then 14s.
    private static boolean shows(String out, String regex) {
        return Pattern.compile(regex).matcher(out).find();
    }

    @Test
    void standsInCountsDownAndExpiresKeepingHerHealth() {
        // Alice is at 20 - 5 = 15 health when she leaves, and the dummy keeps that health and her
        // sword at her position.
        run("join Alice", "join Bob", "give Alice diamond_sword", "hurt Alice 5", "leave Alice");
        String out = run("entities", "status");
        assertTrue(out.contains(" heartsmod:dummy \"Alice\" health 15.0/20.0 holds minecraft:diamond_sword x1 at 0.5 64.0 0.5"), out);
        assertTrue(out.contains("forced chunks [0,0]"), out);
        // After one tick the name becomes the countdown, 15s or 14s, depending on the millisecond.
        assertTrue(shows(run("tick", "entities"), " heartsmod:dummy \"1[45]s\" health 15.0/20.0"));

        // After waiting 16 s the 15 s span is over: the dummy is gone and its chunk released.
        // Alice comes back with 15 health and her sword.
        out = run("wait 16", "tick", "entities", "status", "join Alice", "status Alice");
        assertFalse(out.contains("heartsmod:dummy"), out);
        assertTrue(out.contains("forced chunks []"), out);
        assertTrue(out.contains("> Alice: health 15.0/20.0"), out);
        assertTrue(out.contains("> slot 0: minecraft:diamond_sword x1"), out);
    }

    @Test
    void aHitPushesTheEndAndTheOwnerComesBackWithItsHealth() {
        run("join Dave", "join Finn", "give Dave apple 3");
        String id = leave("Dave");
        String countdown = "> " + id + " heartsmod:dummy \"1[45]s\" health ";
        // After 1.1 s the countdown shows 13s, so the pattern no longer matches.
        assertFalse(shows(run("wait 1.1", "tick", "entities"), countdown));
        // A hit of 3 resets the countdown to 14 or 15 s and leaves the dummy at 20 - 3 = 17
        // health.
        assertTrue(shows(run("hit Finn " + id + " 3", "tick", "entities"), countdown + "17.0/20.0"));

        // When Dave rejoins, the dummy is removed and he takes over its 17 health.
        String out = run("join Dave", "status Dave", "entities");
        assertTrue(out.contains("> Dave: health 17.0/20.0"), out);
        assertTrue(out.contains("> slot 0: minecraft:apple x3"), out);
        assertFalse(out.contains("heartsmod:dummy"), out);
    }

    @Test
    void killingItDropsHerItemsCostsALifeAndEmptiesHerInventory() throws Exception {
        run("join Erin", "join Ivan", "give Erin apple 5");
        String id = leave("Erin");
        // 20 damage kills the dummy. Erin's five apples drop at its position, and she goes from 3
        // to 2 lives.
        String out = run("hit Ivan " + id + " 20", "entities", "status", "/playerlives check");
        assertTrue(out.contains("[Ivan] [Krieger] The dummy of Erin was killed by Ivan!"), out);
        assertTrue(out.contains(" minecraft:item \"minecraft:apple x5\" at 0.5 64.0 0.5"), out);
        assertFalse(out.contains("heartsmod:dummy"), out);
        assertTrue(out.contains("forced chunks []"), out);
        assertTrue(out.contains("Erin: 2 Lives"), out);
        // The kill is logged with its killer, and Erin's id is marked so her inventory is cleared
        // at her next login.
        assertTrue(Files.readString(Path.of("dummylog.json")).contains("\"killer\": \"Ivan\""));
        assertTrue(Files.readString(Path.of("dummy_clear_on_login.json")).contains(id("Erin").toString()));

        // On login she gets the message, her inventory is empty and the mark is removed from the
        // file.
        out = run("join Erin", "status Erin");
        assertTrue(out.contains("[Erin] [Krieger] Your dummy was defeated while you were offline, and your inventory is lost!"), out);
        assertFalse(out.contains("> slot"), out);
        assertFalse(Files.readString(Path.of("dummy_clear_on_login.json")).contains(id("Erin").toString()));
        // The mark outlasts a restart.
        assertTrue(run("join Rosa").contains("[Rosa] [Krieger] Your dummy was defeated while you were offline"));
    }

    @Test
    void sneakingPlayersCannotInteractWithIt() {
        run("join Jack", "join Kate");
        String id = leave("Jack");
        // The sneaking interaction fails with a message, while the normal one passes, in that
        // order in the output.
        String out = run("interact Kate " + id + " sneak", "interact Kate " + id, "join Jack");
        assertTrue(out.contains("[Kate] [Krieger] Du kannst keine Interaktionen mit dem Dummy durchführen.\n"
                + "> interaction FAIL\n> interaction PASS"), out);
    }

    @Test
    void theSkinGoesToEveryPlayerOnlyForATexture() {
        String value = Base64.getEncoder().encodeToString(
                "{\"textures\":{\"SKIN\":{\"url\":\"http://textures.example/skin/abc123\"}}}".getBytes());
        run("join Lena " + value + " signature", "join Mia", "join Nora");
        // Mia joined without textures, so her logout sends no skin packet.
        assertFalse(run("leave Mia").contains("DummySkinSyncPacket"));
        String out = run("leave Lena");
        assertTrue(out.contains("[Nora] packet DummySkinSyncPacket ("), out);
        // An unsigned texture is sent as well.
        run("join Lena", "join Mia " + value);
        out = run("leave Mia");
        assertTrue(out.contains("[Nora] packet DummySkinSyncPacket (") && !out.contains("error"), out);
        // Rejoining clears Mia's dummy, as each method resolves its own.
        run("join Mia");
    }

    @Test
    void aChunkStaysForcedWhileAnotherDummyStandsInIt() {
        // Both dummies stand in chunk 0,0. Gina's return keeps the chunk forced while Hank's dummy
        // remains, and Hank's return releases it.
        run("join Gina", "join Hank", "leave Gina", "leave Hank");
        String out = run("join Gina", "status", "entities");
        assertTrue(out.contains("forced chunks [0,0]"), out);
        assertTrue(out.contains(" heartsmod:dummy \"Hank\""), out);
        assertTrue(run("join Hank", "status").contains("forced chunks []"));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void noDummyAfterAPlaytimeKickForADeadPlayerOrAtServerStop() {
        // A playtime of 0 gets Olga kicked on the next tick. Paul dies from 30 damage before
        // leaving, and neither of them leaves a dummy.
        run("join Olga", "join Paul", "join Quin", "/spielzeit set Olga 0");
        String out = run("tick", "hurt Paul 30", "leave Paul", "entities");
        assertTrue(out.contains("[Olga] kicked: "), out);
        assertFalse(out.contains("heartsmod:dummy"), out);
        // The kick's mark is used up: her next logout leaves a dummy again.
        run("/spielzeit set Olga 10", "join Olga");
        leave("Olga");
        // Stopping the server removes the remaining dummy.
        assertFalse(run("stop", "entities").contains("heartsmod:dummy"));
    }
}
