/*
 * Runs server scenarios in which a player is put in combat by a single hit, then checks chat and
 * status output for each restriction. The restrictions cover ender pearl and cobweb quotas,
 * blocked containers, closed backpacks and stopped riptide tridents. One player is never hit, to
 * show that none of these apply without a combat tag. Each test uses its own player names, so
 * counters and tags from another test cannot reach it.
 */
package de.solnotec.heartsmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Default config: 5 pearls and 10 cobwebs per fight, no backpacks in combat. */
class CombatRestrictionsTest extends HostTest {
    /**
     * The tag starts with "] " so that "[Name" + TAG closes the player's bracket.
     */
    private static final String TAG = "] [Krieger] ";
    private static final String RIPTIDE = TAG + "Du kannst den Dreizack im Kampf nicht verwenden.";

    @BeforeAll
    static void start() throws Exception {
        startServer();
    }

    /** NAME is hit by FOE, which tags both for at least 30 s of wall-clock time. */
    private static void fight(String name, String foe) {
        run("join " + name, "join " + foe, "hit " + foe + " " + name + " 1");
    }

    @Test
    void aTaggedPlayerThrowsFivePearlsThenTheNextThrowIsCancelledWithACooldown() {
        fight("Pia", "Pete");
        run("give Pia ender_pearl 16");
        // Five throws count down 4 to 0, and the sixth is refused. The stack goes from 16 to 16 -
        // 5 = 11, and a 10-tick cooldown is set.
        for (int left = 4; left >= 0; left--) {
            assertEquals("[Pia" + TAG + "Ender pearls left in this fight: " + left + "\n", run("use Pia"));
        }
        assertEquals("[Pia" + TAG + "You have used all 5 ender pearls allowed in combat!\n", run("use Pia"));
        String status = run("status Pia");
        assertTrue(status.contains("> slot 0: minecraft:ender_pearl x11\n"), status);
        assertTrue(status.contains("> cooldown minecraft:ender_pearl 10 ticks\n"), status);
    }

    @Test
    void aTaggedPlayerPlacesTenCobwebsThenTheNextIsCancelledWithACooldown() {
        fight("Cora", "Carl");
        run("give Cora cobweb 16");
        // The same block is used each time. Ten placements count down 9 to 0, and the eleventh is
        // refused, leaving 16 - 10 = 6 cobwebs plus a 10-tick cooldown.
        for (int left = 9; left >= 0; left--) {
            assertEquals("[Cora" + TAG + "Cobwebs left in this fight: " + left + "\n", run("useon Cora 5 63 5"));
        }
        assertEquals("[Cora" + TAG + "You have placed all 10 cobwebs allowed in combat!\n", run("useon Cora 5 63 5"));
        String status = run("status Cora");
        assertTrue(status.contains("> slot 0: minecraft:cobweb x6\n"), status);
        assertTrue(status.contains("> cooldown minecraft:cobweb 10 ticks\n"), status);
    }

    @Test
    void aTaggedPlayerCannotOpenChestsBarrelsShulkerBoxesOrHoppers() {
        fight("Tina", "Tom");
        String[] containers = {"chest", "barrel", "shulker_box", "hopper"};
        for (int x = 0; x < containers.length; x++) {
            // The containers go at x 0 to 3, so each use targets its own block.
            run("setblock " + x + " 64 9 " + containers[x]);
            assertEquals("[Tina" + TAG + "You cannot open containers while in combat!\n", run("useon Tina " + x + " 64 9"), containers[x]);
        }
        assertFalse(run("status Tina").contains("> menu"));
        // The block under the chest at y 63 is stone, and using it prints nothing.
        assertEquals("", run("useon Tina 0 63 9"), "stone is no container");
    }

    @Test
    void aTaggedPlayerIsClosedOutOfABackpackButNotOutOfOtherMenus() {
        fight("Bea", "Ben");
        // A backpack menu opens and is closed at once with a message, while an ordinary 9x3 menu
        // stays open.
        assertEquals("[Bea] opens menu backpacked:backpack\n[Bea] closes menu backpacked:backpack\n[Bea" + TAG
                + "You cannot open your backpack while in combat!\n", run("open Bea backpacked:backpack"));
        assertEquals("[Bea] opens menu minecraft:generic_9x3\n", run("open Bea minecraft:generic_9x3"));
        assertTrue(run("status Bea").contains("> menu minecraft:generic_9x3\n"));
    }

    @Test
    void aTaggedPlayerIsStoppedUsingARiptideTridentButNotAPlainOne() {
        fight("Rita", "Rob");
        String out = run("give Rita trident 1 riptide 3", "use Rita", "tick 3");
        // The riptide use over three ticks must produce the message exactly once.
        assertEquals(1, out.lines().filter(("[Rita" + RIPTIDE)::equals).count(), "stopped once: " + out);
        assertFalse(run("give Rita trident", "use Rita", "tick 3").contains(RIPTIDE));
    }

    @Test
    void anUntaggedPlayerIsNeitherCountedNorStopped() {
        run("join Uwe", "setblock 3 64 12 chest", "give Uwe ender_pearl 16");
        // Without a tag, six throws and eleven placements cost 16 - 6 = 10 pearls and 16 - 11 = 5
        // cobwebs, with no messages and no cooldown.
        for (int i = 0; i < 6; i++) assertEquals("", run("use Uwe"));
        run("give Uwe cobweb 16");
        for (int i = 0; i < 11; i++) assertEquals("", run("useon Uwe 8 63 12"));
        String status = run("status Uwe");
        assertTrue(status.contains("minecraft:ender_pearl x10\n") && status.contains("minecraft:cobweb x5\n"), status);
        assertFalse(status.contains("cooldown"), status);
        assertEquals("[Uwe] opens menu minecraft:generic_9x3\n", run("useon Uwe 3 64 12"));
        assertEquals("[Uwe] opens menu backpacked:backpack\n", run("open Uwe backpacked:backpack"));
        assertFalse(run("give Uwe trident 1 riptide 3", "use Uwe", "tick 3").contains("Dreizack"));
    }
}
