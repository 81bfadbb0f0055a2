/*
 * Drives the glow and lifesaver events through console lines and checks what players are told and
 * what the world holds. The glow test enables the system and advances ticks through the countdown
 * and the one-minute glow. It checks that players tagged by a hit get no glow until their combat
 * ends, and then get the remaining time. The lifesaver tests start the event, check where waves
 * spawn and how big they are, kill carriers with and without a player, and let a second event run
 * out. All three tests share the one server started in start, so what one test leaves behind is
 * still there in the next.
 */
package de.solnotec.heartsmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EventsTest extends HostTest {
    /**
     * Reads one zombie line of the entities listing: group 1 is the entity id, 2 the held item up
     * to the first whitespace, and 3 to 5 the printed x, y and z.
     */
    private static final Pattern ZOMBIE = Pattern.compile("> (\\d+) minecraft:zombie .* holds (\\S+).* at (\\S+) (\\S+) (\\S+)");
    /**
     * Group 1 is the glowing duration left, in ticks, as shown in a player's status output.
     */
    private static final Pattern GLOW = Pattern.compile("effect minecraft:glowing (\\d+) ticks");

    @BeforeAll
    static void start() throws Exception {
        startServer();
    }

    /**
     * Counts occurrences of text; the -1 limit keeps trailing empty pieces, so a match at the very
     * end still counts: "a,b," split on "," gives 3 pieces, hence 2.
     */
    private static int count(String out, String text) {
        return out.split(Pattern.quote(text), -1).length - 1;
    }

    /**
     * Gives the glowing ticks left for a player, or "none" when the status shows no glowing
     * effect.
     */
    private static String glow(String name) {
        Matcher m = GLOW.matcher(run("status " + name));
        return m.find() ? m.group(1) : "none";
    }

    @Test
    void glowCountsDownThenGlowsEveryoneButTaggedPlayersWhoGetTheRestOnceTheirCombatEnds() {
        run("join Gina", "join Hal", "join Ivo");
        // A player who is not an operator is told the command is unknown; lines without a player
        // name run from the console.
        assertTrue(run("Ivo /glow enable").contains("[Ivo] error: Unknown or incomplete command"));
        assertTrue(run("/glow enable").contains("> [Krieger] Glow-Event-System aktiviert!"));
        // 10799 ticks plus 1 is 10800 ticks; the output of both steps must hold the 5-, 2- and
        // 1-minute warnings and the action bar at 60.
        String countdown = run("tick 10799", "tick 1");
        for (String m : new String[] {"Glow-Effekt in: 5 min.", "Glow-Effekt in: 2 min.", "[Gina] [Krieger] Glow-Effekt in: 1 min."}) {
            assertTrue(countdown.contains(m), m);
        }
        assertTrue(countdown.contains("[Ivo] (action bar) GLOW IN: 60"));
        // 600 more ticks bring the 30-second warning, 599 bring the count to 0, and the next
        // single tick starts the glow, 12000 ticks after enabling. The hit in between tags both
        // Hal and Gina.
        String lastMinute = run("tick 600", "hit Hal Gina 1", "tick 599");
        assertTrue(lastMinute.contains("[Hal] [Krieger] WARNUNG: Der Glow-Effekt startet in 30 Sekunden!"));
        assertTrue(lastMinute.contains("[Hal] (action bar) GLOW IN: 30") && lastMinute.contains("[Hal] (action bar) GLOW IN: 0"));
        assertEquals("none", glow("Ivo"));
        String start = run("tick 1");
        for (String name : new String[] {"Gina", "Hal", "Ivo"}) {
            assertTrue(start.contains("[" + name + "] [Krieger] Alle Spieler haben jetzt für 1 Minute den Glow-Effekt!"), name);
        }
        // 1200 ticks is the announced minute; both tagged players get none yet.
        assertEquals("1200", glow("Ivo"));
        assertEquals("none", glow("Gina"));
        assertEquals("none", glow("Hal"));

        // Gina's combat ends when she comes back after logging out; she glows for what is left.
        run("tick 100", "leave Gina", "join Gina");
        assertTrue(run("tick 1").contains("[Gina] [Krieger] Kampf beendet - Glow Effekt wieder aktiv"));
        // The late glow carries the same remaining duration as an untagged player's, not a fresh
        // 1200 ticks.
        assertEquals(glow("Ivo"), glow("Gina"));
        // Tagged again: the glow pauses; given back when combat ends, without a second message.
        assertTrue(run("hit Hal Gina 1", "tick 1").contains("[Gina] [Krieger] Du bist im Kampf - Glow Effekt pausiert"));
        assertEquals("none", glow("Gina"));
        run("leave Gina", "join Gina");
        // The second combat end must not repeat the message.
        assertFalse(run("tick 1").contains("[Gina] [Krieger] Kampf beendet"));
        assertEquals(glow("Ivo"), glow("Gina"));

        // More than the rest of the minute passes, so the glow ends for all.
        String end = run("tick 1200");
        assertTrue(end.contains("[Gina] [Krieger] Glow-Effekt beendet!") && end.contains("[Hal] [Krieger] Glow-Effekt beendet!"));
        assertEquals("none", glow("Ivo"));
        assertTrue(run("tick 6000").contains("[Ivo] [Krieger] Glow-Effekt in: 5 min."));
        assertTrue(run("/glow disable").contains("> [Krieger] Glow-Event-System deaktiviert!"));
        // Once the system is disabled, 12000 ticks, the length of a full countdown, print nothing
        // about glowing.
        assertFalse(run("tick 12000").contains("Glow"));
    }

    /** Runs waves until one has a carrier and returns its id (bounded well inside the event's 225 waves). */
    private static String carrier() {
        // Each round looks for a zombie holding the lifesaver, then advances 80 ticks, which the
        // wave test shows brings a new wave.
        for (int wave = 0; wave < 100; wave++) {
            Matcher m = ZOMBIE.matcher(run("entities"));
            while (m.find()) {
                // The held item is compared by its full registry name.
                if (m.group(2).equals("heartsmod:lifesaver")) return m.group(1);
            }
            run("tick 80");
        }
        throw new AssertionError("no carrier in 100 waves");
    }

    @Test
    void lifesaverEventSpawnsWavesUntilAPlayerKillsTheCarrier() {
        run("join Lea");
        assertTrue(run("Lea /lifesaverevent").contains("[Lea] error: Unknown or incomplete command"));
        String started = run("/lifesaverevent");
        // The start plays the event music to the online player and announces to the console.
        assertTrue(started.contains("[Lea] sound heartsmod:eventmusic\n") && started.contains("> [Krieger] Life Saver Event started!"));
        String world = run("status");
        // The status must show the event's day time and thunder plus the event boss bar.
        assertTrue(world.contains("day time 13000, weather thunder") && world.contains("boss bar \"[Krieger] Lifesaver Event\""), world);
        run("join Max");
        // A player who joins while the event runs also gets the boss bar.
        assertTrue(run("status Max").contains("boss bar \"[Krieger] Lifesaver Event\""));
        assertTrue(run("/lifesaverevent").contains("> error: [Krieger] The event is already running."));

        // Zombies already present, so that the wave size below is a difference.
        int before = count(run("entities"), "minecraft:zombie");
        run("tick 80");
        Matcher m = ZOMBIE.matcher(run("entities"));
        // Starts at minus the earlier count and rises by one per zombie line, leaving the new
        // zombies: 3 before and 10 listed gives 7.
        int wave = -before;
        while (m.find()) {
            wave++;
            double x = Double.parseDouble(m.group(3)), z = Double.parseDouble(m.group(5));
            // Each zombie must stand within 501 blocks horizontally of x 0.5, z 0.5, with y
            // compared as the printed text "64.0".
            assertTrue(Math.hypot(x - 0.5, z - 0.5) <= 501 && m.group(4).equals("64.0"), m.group());
        }
        // A wave must hold 6 to 8 zombies.
        assertTrue(wave >= 6 && wave <= 8, "wave of " + wave);

        // A carrier killed by no player: a new wave at the next tick, the event goes on.
        String id = carrier();
        // The console's 100 damage kills the carrier with no player as killer; the zombie count
        // after it is the baseline.
        int zombies = count(run("hurt " + id + " 100", "entities"), "minecraft:zombie");
        // The very next tick must bring a full wave of at least 6 more, not wait another 80 ticks.
        assertTrue(count(run("tick 1", "entities"), "minecraft:zombie") >= zombies + 6);
        assertTrue(run("status").contains("Lifesaver Event"));

        // A player's kill of a new carrier ends the event for everyone.
        String found = run("hit Lea " + carrier() + " 100");
        assertTrue(found.contains("[Lea] [Krieger] Lifesaver has been found!") && found.contains("[Max] [Krieger] Lifesaver has been found!"));
        world = run("status");
        // The end sets day time 1000 with clear weather and removes the boss bar.
        assertTrue(world.contains("day time 1000, weather clear") && !world.contains("boss bar"), world);
        // Exactly one lifesaver item entity lies in the world.
        assertEquals(1, count(run("entities"), "minecraft:item \"heartsmod:lifesaver x1\""));
    }

    @Test
    void aSecondEventAfterTheFirstHasEndedTicksSpawnsAndEndsAfter18000Ticks() {
        // This test's own first event gets 18000 ticks, so a new start is accepted afterwards.
        run("join Ned", "/lifesaverevent", "tick 18000");
        String second = run("/lifesaverevent");
        assertTrue(second.contains("Life Saver Event started!") && second.contains("[Ned] sound heartsmod:eventmusic\n"), second);
        int before = count(run("entities"), "minecraft:zombie");
        assertTrue(count(run("tick 80", "entities"), "minecraft:zombie") >= before + 6);
        // 80 + 2320 = 2400 ticks in, there is no second music yet; it must come at tick 2401.
        assertFalse(run("tick 2320").contains("eventmusic2"));
        assertTrue(run("tick 1").contains("[Ned] sound heartsmod:eventmusic2"));
        // 2401 + 15598 = 17999 ticks: nothing about the lifesaver is printed, and the end comes at
        // tick 18000 exactly.
        assertFalse(run("tick 15598").contains("Lifesaver"));
        assertTrue(run("tick 1").contains("[Ned] [Krieger] Event ended. No Lifesaver was found!"));
        // A timed-out end restores the same day time and weather as a found lifesaver.
        assertTrue(run("status").contains("day time 1000, weather clear"));
    }
}
