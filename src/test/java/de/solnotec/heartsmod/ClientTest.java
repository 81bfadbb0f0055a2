/*
 * Drives a scripted client console with run commands and checks the text trace of what Alice's
 * screen draws: hearts, the death video and dummy skins. All three tests share one client and
 * world, so the Order annotations matter. The first test costs Alice a life, and the second test's
 * death builds on that state.
 */
package de.solnotec.heartsmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.client.ClientConsole;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Issue 10's client jobs: Alice is the local player; the tests run in order on one client. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientTest extends HostTest {
    /**
     * Resource ids of the full and the empty heart texture, matched against the blit lines in the
     * trace.
     */
    private static final String FULL = "heartsmod:textures/gui/heart.png", EMPTY = "heartsmod:textures/gui/heart_empty.png";

    @BeforeAll
    static void start() throws Exception {
        // Clearing the folder first keeps saved lives or files from earlier runs out of the client
        // world.
        clearWorkingFolder();
        host = new ClientConsole();
        run("join Alice", "join Bob");
    }

    private static List<String> frames(String out) {
        // Splits the output at each "[Alice] frame N" marker. The text before the first marker is
        // removed, so entry k holds what was drawn in frame k. The -1 limit keeps trailing empty
        // frames, so 100 renders give exactly 100 entries.
        List<String> frames = new ArrayList<>(Arrays.asList(out.split("\\[Alice\\] frame \\d+\n", -1)));
        frames.remove(0);
        return frames;
    }

    private static String lines(String out, String part) {
        // Keeps only the lines containing part, each with its newline restored, so two traces can
        // be compared as whole strings.
        return out.lines().filter(l -> l.contains(part)).map(l -> l + "\n").collect(Collectors.joining());
    }

    private static String heart(String texture, int x, int y) {
        return "[Alice] blit " + texture + " at " + x + "," + y + " size 9x9 from 0,0 of 9x9\n";
    }

    @Test
    @Order(1)
    void heartsShowTheLivesLeftAboveTheHotbar() {
        // Three lives are drawn as two hearts at y 196 and a third at y 189 above them; the order
        // of the lines is part of the expected output.
        String three = heart(FULL, 213, 196) + heart(FULL, 205, 196) + heart(FULL, 209, 189);
        assertEquals(three, lines(run("render"), "gui/heart"));
        // No hearts appear in creative or spectator mode; they come back on the switch to
        // survival.
        assertEquals("", lines(run("gamemode Alice creative", "render"), "gui/heart"));
        assertEquals("", lines(run("gamemode Alice spectator", "render"), "gui/heart"));
        assertEquals(three, lines(run("gamemode Alice survival", "render"), "gui/heart"));

        // The 5-damage hit tags Alice for combat, and the 20-damage hit kills her. After
        // respawning she has two lives, so the third heart turns empty.
        run("hit Bob Alice 5", "hit Bob Alice 20", "respawn Alice");
        assertEquals(heart(FULL, 213, 196) + heart(FULL, 205, 196) + heart(EMPTY, 209, 189), lines(run("render"), "gui/heart"));
    }

    @Test
    @Order(2)
    void aCombatDeathPlaysTheVideoOverTheDeathScreen() {
        // This first hit tags Alice, so the following death counts as a combat death and triggers
        // the video.
        run("hit Bob Alice 5");
        // 60 frames 16 ms apart hold the 27 video frames at 30 ms when frames come on time; 40 more
        // leave room for a late frame on a busy machine (the video then waits one frame longer).
        String out = run("hit Bob Alice 20", "render 60", "render 40");
        assertEquals("[Alice] sound heartsmod:animation_sound\n", lines(out, "sound"));
        assertFalse(out.contains("missing"), out);

        List<String> frames = frames(out);
        // The two renders of 60 and 40 frames together make the 100 frames.
        assertEquals(100, frames.size());
        List<Integer> shown = new ArrayList<>();
        int i = 0;
        // Scans frames while each still shows a video image. Each must have the black fill under
        // it and no death screen. Repeated frame numbers are folded, so shown lists each distinct
        // image once.
        for (; i < frames.size(); i++) {
            Matcher m = Pattern.compile("gif/ezgif-frame-(\\d{3})\\.png at 0,0 size 427x240 from 0,0 427x240 of 427x240\n").matcher(frames.get(i));
            if (!m.find()) break;
            assertTrue(frames.get(i).contains("[Alice] fill at 0,0 size 427x240 color ff000000\n"), frames.get(i));
            assertFalse(frames.get(i).contains("You Died!"), frames.get(i));
            int n = Integer.parseInt(m.group(1));
            if (shown.isEmpty() || shown.get(shown.size() - 1) != n) shown.add(n);
        }
        // The mod moves on a frame before drawing when its first draw comes over 30 ms after the death.
        int first = shown.get(0);
        assertTrue(first == 1 || first == 2, "first frame " + first);
        // The images must run without gaps from the first one up to 27.
        for (int k = 0; k < shown.size(); k++) assertEquals(first + k, shown.get(k));
        assertEquals(27, shown.get(shown.size() - 1));
        // i below 99 proves the video ended with at least one frame left to inspect after it.
        assertTrue(i < frames.size() - 1, "video still playing after 100 frames");

        String stop = frames.get(i), last = frames.get(frames.size() - 1);
        // The frame right after the video is plain black; only the last frame shows the death
        // screen, with no video or black fill left.
        assertTrue(stop.contains("color ff000000") && !stop.contains("ezgif") && !stop.contains("You Died!"), stop);
        assertTrue(last.contains("[Alice] text \"You Died!\"") && last.contains("[Alice] button \"Respawn\""), last);
        assertFalse(last.contains("ezgif") || last.contains("ff000000"), last);
    }

    @Test
    @Order(3)
    void dummiesWearTheirPlayersSkin() {
        String hash = "3b60a1f6d562f52aaebbf1434f1de147933a3affe0e764fa49ea057536623cd3";
        // A profile textures property in the usual form: Base64 of JSON holding the skin url. The
        // hash at the end of that url is expected in the dummy's skin texture name.
        String json = "{\"profileName\":\"Dora\",\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/" + hash + "\"}}}";
        String textures = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        // Dora joins with that property and Carl without one; both leave so dummies take their
        // places.
        run("join Dora " + textures + " c2lnbmF0dXJl", "join Carl", "leave Dora", "leave Carl");

        String out = run("render");
        String dora = lines(out, "heartsmod:dummy \"Dora\""), carl = lines(out, "heartsmod:dummy \"Carl\"");
        // The (\d+)/\1 group requires every model part to be visible. Dora's dummy uses the skin
        // named by the hash, and Carl's falls back to the wide steve texture.
        assertTrue(dora.matches("(?s)\\[Alice\\] entity \\d+ .*, (\\d+)/\\1 model parts visible, texture minecraft:skins/" + hash + "\n"), dora);
        assertTrue(carl.matches("(?s)\\[Alice\\] entity \\d+ .*, (\\d+)/\\1 model parts visible, "
                + "texture minecraft:textures/entity/player/wide/steve.png\n"), carl);
    }
}
