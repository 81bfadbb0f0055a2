package de.solnotec.heartsmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SpielzeitTest extends HostTest {
    /**
     * TODAY - 1 in the setup makes exactly one day due at the start.
     */
    private static final long TODAY = LocalDate.now(ZoneId.of("Europe/Berlin")).toEpochDay();

    /**
     * Balances stored yesterday: the start credits one day (180 min, at most 7 days = 1260 min). The
     * last key is no UUID.
     */
    @BeforeAll
    static void start() throws Exception {
        // Frank 100 + 180 = 280 min, Gina 0 + 180 = 180, Hank 1200 + 180 = 1380, capped at 7 × 180
        // = 1260.
        startServer(Map.of("config/spielzeit_meta.json", "{\"lastGlobalResetDay\": " + (TODAY - 1) + "}",
                "config/spielzeit.json", "{" + stored("Frank", 100) + "," + stored("Gina", 0) + "," + stored("Hank", 1200)
                        + ", \"not-a-uuid\": {}}"));
    }

    private static String stored(String name, int minutes) {
        // Balances are stored in milliseconds: 100 min is 6,000,000.
        return "\"" + uuid(name) + "\": {\"remainingMillis\": " + minutes * 60_000L + ", \"warn10\": true}";
    }

    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void budgetFallsWhilePlayedButNotWhileOffline() {
        run("join Alice", "wait 1.2", "tick");
        // 180 min less 1.2 s is 179m 58.8s, shown rounded down.
        assertTrue(run("Alice /spielzeit").contains("[Alice] [Krieger] Spielzeit übrig: 179m 58s"));
        run("leave Alice", "wait 1", "join Alice", "tick");
        // The second spent offline was not counted.
        assertTrue(run("Alice /spielzeit").contains("Spielzeit übrig: 179m 58s"));
    }

    @Test
    void warnsOnceAtEachThresholdAndKicksAtZeroWithoutDummy() {
        // Two ticks give one warning; 10 minutes is not yet the 5-minute threshold.
        String ten = run("join Bob", "/spielzeit set Bob 10", "tick", "tick");
        assertEquals(1, ten.split("Noch 10 Minuten Spielzeit", -1).length - 1, ten);
        assertFalse(ten.contains("Noch 5 Minuten"), ten);
        String one = run("/spielzeit set Bob 1", "tick", "tick");
        assertEquals(1, one.split("Noch 1 Minute Spielzeit", -1).length - 1, one);
        String kick = run("give Bob golden_hoe", "/spielzeit set Bob 0", "tick", "entities");
        assertTrue(kick.contains("[Bob] kicked: [Krieger] Deine Spielzeit ist abgelaufen."), kick);
        // A kick at zero leaves no dummy, so the golden hoe does not show up as an entity.
        assertFalse(kick.contains("golden_hoe"), kick);
        // A player with no time left is kicked again at join.
        assertTrue(run("join Bob").contains("[Bob] kicked: [Krieger] Deine Spielzeit ist abgelaufen."));
    }

    @Test
    void adminCommandsReachOfflinePlayersAndResetWarnings() {
        run("join Carol", "leave Carol");
        String out = run("/spielzeit set Carol 10", "/spielzeit add Carol 5", "/spielzeit reset Nobody");
        assertTrue(out.contains("> [Krieger] Spielzeit von Carol auf 10 Minuten gesetzt.\n"
                + "> [Krieger] 5 Minuten Spielzeit zu Carol hinzugefügt.\n> error: [Krieger] Spieler nicht gefunden."), out);
        // 10 set plus 5 added is 15 minutes.
        assertTrue(run("join Carol", "Carol /spielzeit").contains("Spielzeit übrig: 15m 0s"));
        assertTrue(run("Carol /spielzeit set Carol 500").contains("[Carol] error: Unknown or incomplete command"));
        assertTrue(run("/spielzeit set Carol 10", "tick").contains("Noch 10 Minuten"));
        // Reset gives the full 180 minutes back and re-arms the 10-minute warning, as the next
        // line shows.
        assertTrue(run("/spielzeit reset Carol", "Carol /spielzeit").contains("Spielzeit übrig: 180m 0s"));
        assertTrue(run("/spielzeit set Carol 10", "tick").contains("Noch 10 Minuten"));
    }

    @Test
    void offStopsCountingWarningsKicksAndBarsUntilOn() {
        run("join Dave", "Dave /spielzeit bossbar", "/spielzeit set Dave 10", "tick");
        String off = run("/spielzeit off", "status", "wait 1.1", "tick", "Dave /spielzeit");
        assertTrue(off.contains("> [Krieger] Spielzeit-System deaktiviert.\n"), off);
        assertFalse(off.contains("boss bar"), off);
        assertTrue(off.contains("[Dave] [Krieger] Das Spielzeit-System ist deaktiviert."), off);
        // While off, zero time kicks neither on a tick nor at a rejoin.
        assertFalse(run("/spielzeit set Dave 0", "tick", "leave Dave", "join Dave", "tick").contains("kicked"));
        String on = run("/spielzeit set Dave 10", "wait 1.1", "tick", "/spielzeit on", "tick", "Dave /spielzeit");
        // The 1.1 s waited while off is not counted; only time after "on" can be.
        assertTrue(on.matches("(?s).*Spielzeit übrig: (10m 0s|9m 59s).*"), on);
        assertTrue(run("/spielzeit set Dave 0", "tick").contains("[Dave] kicked: [Krieger] Deine Spielzeit ist abgelaufen."));
    }

    @Test
    void bossbarShowsEveryPlayersTimeUntilSwitchedOff() {
        run("join Eve", "join Fay", "/spielzeit set Fay 90");
        assertTrue(run("Eve /spielzeit bossbar").contains("[Eve] [Krieger] Spielzeit-Bossbar aktiviert."));
        String bars = run("wait 0.05", "tick", "status Fay");
        // 90 of 180 minutes gives progress 0.500; 90 min less 0.05 s shows as 89m 59s.
        assertTrue(bars.contains("> boss bar \"[Krieger] Spielzeit: 89m 59s\" YELLOW PROGRESS 0.500"), bars);
        assertTrue(run("Eve /spielzeit bossbar").contains("[Eve] [Krieger] Spielzeit-Bossbar deaktiviert."));
        assertFalse(run("tick", "status").contains("boss bar"));
    }

    @Test
    void startCreditsOneDayOnTopOfTheStoredBalance() throws Exception {
        assertTrue(run("join Frank", "Frank /spielzeit", "leave Frank").contains("Spielzeit übrig: 280m 0s"));
        assertTrue(run("join Gina", "Gina /spielzeit", "leave Gina").contains("Spielzeit übrig: 180m 0s"));
        // The meta file moves to today, so the same day is not credited twice.
        assertTrue(Files.readString(Path.of("config/spielzeit_meta.json")).contains("\"lastGlobalResetDay\": " + TODAY));
        // The file that could not be read whole is kept, not overwritten by later saves.
        assertTrue(Files.readString(Path.of("config/spielzeit.json.broken")).contains("\"not-a-uuid\""));
    }

    @Test
    void creditedDaysAreCappedAtMaxAccumulatedDays() {
        // 1200 + 180 = 1380 minutes is capped at 7 × 180 = 1260.
        assertTrue(run("join Hank", "Hank /spielzeit", "leave Hank").contains("Spielzeit übrig: 1260m 0s"));
    }

    @Test
    void taggedPlayerAtZeroIsHeldUntilCombatEnds() {
        run("join Ivy", "join Jack", "hit Jack Ivy 1", "/spielzeit set Ivy 0");
        String held = run("tick", "Ivy /spielzeit", "tick");
        // Held over two ticks, the combat notice comes only once.
        assertEquals(1, held.split("aber du bist im Kampf!", -1).length - 1, held);
        assertTrue(held.contains("Spielzeit übrig: 0m 1s") && !held.contains("kicked"), held);
        // Death ends Ivy's combat; her next tick kicks her.
        assertTrue(run("hit Jack Ivy 30", "tick").contains("[Ivy] kicked: [Krieger] Deine Spielzeit ist abgelaufen."));
    }

    /** Balances are written at stop: Gina left right after the start's credit. */
    @AfterAll
    static void savesBalancesAtStop() throws Exception {
        // Stop writes the balances; Gina's 180 min is 180 × 60,000 = 10,800,000 ms.
        run("stop");
        String saved = Files.readString(Path.of("config/spielzeit.json"));
        assertTrue(saved.contains("\"" + uuid("Gina") + "\": {\n    \"remainingMillis\": 10800000,"), saved);
    }
}
