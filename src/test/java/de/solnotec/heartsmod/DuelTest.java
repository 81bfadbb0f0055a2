/*
 * Exercises the /duel command on a server whose duel_usage.json is seeded beforehand. The tests
 * check chat lines, the status packet sent to both duellists, the saved usage file and per-player
 * limits. They also cover the console on/off switch, tab completion, and how a duel changes combat
 * tagging and lives. Apart from the seeded Limit, each test uses its own names, so requests and
 * duels from one test do not affect another.
 */
package de.solnotec.heartsmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DuelTest extends HostTest {
    private static final String TAG = "[Krieger] ";

    @BeforeAll
    static void start() throws Exception {
        // As left by an earlier run: Limit has used both accepted duels.
        startServer(Map.of("duel_usage.json", "{\"" + id("Limit") + "\": 2}"));
    }

    private static UUID id(String name) {
        // The same name-based id that offline-mode servers give a player, so seeded file keys
        // match the players who join.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private static void has(String out, String... lines) {
        // Each expected line must appear with its newline, so a line that only starts the same way
        // does not count.
        for (String line : lines) assertTrue(out.contains(line + "\n"), line + " in:\n" + out);
    }

    @Test
    void aRequestAcceptedStartsTheDuelAndSavesTheUsage() throws Exception {
        String sent = run("join Alice", "join Bob", "Alice /duel Bob");
        has(sent, "[Bob] " + TAG + "Du hast eine Duell-Anfrage von Alice erhalten! [Annehmen] {/duel accept Alice} [Ablehnen] {/duel deny Alice}",
                "[Alice] " + TAG + "Duell-Anfrage wurde an Bob gesendet.");
        has(run("Bob /duel accept Alice"), "[Bob] " + TAG + "Du hast das Duell gegen Alice akzeptiert!",
                "[Alice] " + TAG + "Bob hat das Duell akzeptiert!",
                "[Bob] packet SyncDuelStatusPacket (1 bytes)", "[Alice] packet SyncDuelStatusPacket (1 bytes)");
        // The file already holds Alice's first accepted duel right after the accept, and Limit's
        // seeded count of 2 is kept.
        String saved = Files.readString(Path.of("duel_usage.json"));
        assertTrue(saved.contains("\"" + id("Alice") + "\": 1") && saved.contains("\"" + id("Limit") + "\": 2"), saved);
    }

    @Test
    void denyAndTheRefusedRequests() {
        // Gone joins and leaves, so the name is known but the player is offline.
        run("join Carol", "join Dave", "join Erin", "join Gone", "leave Gone");
        has(run("Carol /duel Dave", "Dave /duel deny Carol"), "[Dave] " + TAG + "Du hast das Duell abgelehnt.",
                "[Carol] " + TAG + "Dave hat das Duell abgelehnt.");
        // After a deny, the request is gone and accept finds nothing.
        has(run("Dave /duel accept Carol"), "[Dave] " + TAG + "Keine gültige Duell-Anfrage gefunden.");
        // Deny and send word the missing-player message differently.
        has(run("Dave /duel deny Gone"), "[Dave] " + TAG + "Spieler nicht gefunden.");
        has(run("Carol /duel Gone"), "[Carol] " + TAG + "Dieser Spieler wurde nicht gefunden.");
        has(run("Carol /duel Carol"), "[Carol] " + TAG + "Du kannst kein Duel gegen dich selbst führen.");
        // A command from the console has no player to act as, so the command fails.
        has(run("/duel Carol"), "> error: A player is required to run this command here");
        run("Carol /duel Dave", "Dave /duel accept Carol");
        // Carol and Dave are now in a duel, so Erin's request is refused, and Carol is not told
        // about it.
        String busy = run("Erin /duel Carol");
        has(busy, "[Erin] " + TAG + "Einer von euch ist bereits in einem Duel.");
        assertFalse(busy.contains("[Carol]"), busy);
    }

    @Test
    void limitsOfSentRequestsAndOfAcceptedDuelsKeptOverARestart() {
        run("join Limit", "join Gina", "join Hank");
        String refused = run("Limit /duel Gina");
        // The seeded usage of 2 already reaches the accepted-duel limit, so the request is refused
        // before anything is sent.
        has(refused, "[Limit] " + TAG + "Du kannst nur 2 Duelle starten.");
        assertFalse(refused.contains("[Gina]") || refused.contains("gesendet"), refused);
        // A refused request uses up none of the 3 send slots.
        assertFalse(run("Limit /duel Gina", "Limit /duel Gina", "Limit /duel Gina").contains("Limit von Duels erreicht"));
        // Three sends are allowed; the fourth hits the send limit and never reaches Hank.
        run("Gina /duel Hank", "Gina /duel Hank", "Gina /duel Hank");
        String fourth = run("Gina /duel Hank");
        has(fourth, "[Gina] " + TAG + "Du hast das Limit von Duels erreicht.");
        assertFalse(fourth.contains("[Hank]"), fourth);
        // level 2 has no limits
        assertTrue(run("op Limit", "Limit /duel Gina").contains("[Gina] " + TAG + "Du hast eine Duell-Anfrage von Limit"));
    }

    @Test
    void offAndOnSwitchSendingAcceptingAndDenying() {
        run("join Ivy", "join Jack", "Ivy /duel Jack");
        // A player without permission does not see off at all.
        has(run("Ivy /duel off"), "[Ivy] error: Unknown or incomplete command");
        // The finally block turns the system back on even if an assertion fails, so the later
        // tests still have working duels.
        try {
            has(run("/duel off"), "> " + TAG + "Duel-System wurde deaktiviert.");
            String disabled = TAG + "Das Duel-System ist momentan deaktiviert.";
            has(run("Ivy /duel Jack"), "[Ivy] " + disabled);
            has(run("Jack /duel accept Ivy"), "[Jack] " + disabled);
            has(run("Jack /duel deny Ivy"), "[Jack] " + disabled);
        } finally {
            has(run("/duel on"), "> " + TAG + "Duel-System wurde aktiviert.");
        }
        // Ivy's request, sent before the switch was turned off, can still be accepted afterwards.
        has(run("Jack /duel accept Ivy"), "[Ivy] " + TAG + "Jack hat das Duell akzeptiert!");
    }

    @Test
    void completionOffersOnlinePlayers() {
        run("join Kim", "join Lea");
        // The first two characters of the output are dropped before the comma-separated
        // suggestions are split.
        List<String> names = List.of(run("tab Kim /duel ").trim().substring(2).split(", "));
        assertTrue(names.containsAll(List.of("accept", "deny", "Kim", "Lea")) && !names.contains("off"), names.toString());
        String accept = run("tab Kim /duel accept ");
        assertTrue(accept.contains("Lea") && accept.contains("Kim") && !accept.contains("deny"), accept);
    }

    @Test
    void duellistsFightUntaggedAndThirdPlayersAreKeptOut() {
        run("join Mia", "join Ned", "join Ola", "Mia /duel Ned", "Ned /duel accept Mia");
        // Hits between duellists cost health (20 - 2 = 18) but start no combat tag.
        String duel = run("hit Mia Ned 2", "hit Ned Mia 2", "status Ned");
        has(duel, "> Ned: health 18.0/20.0, survival");
        assertFalse(duel.contains("combat"), duel);
        String blocked = "[Ola] " + TAG + "Du kannst während eines Duells keine außenstehenden Spieler angreifen.";
        // All of Ola's hits, the arrow included, and Ned's hit on Ola are blocked. Mia stays at 18
        // and Ola at 20. Ola's warning appears once here and again only after 2.1 s have passed.
        String third = run("hit Ola Ned 2", "hit Ola Mia 2", "hit Ned Ola 2", "hit Ola Mia 2 arrow", "status Mia", "status Ola");
        assertEquals(1, third.split(Pattern.quote(blocked), -1).length - 1, third);
        has(third, "[Ned] " + TAG + "Du kannst während eines Duells keine außenstehenden Spieler angreifen.",
                "> Mia: health 18.0/20.0, survival", "> Ola: health 20.0/20.0, survival");
        assertFalse(third.contains("combat") || third.contains("during a duel"), third);
        has(run("wait 2.1", "hit Ola Ned 2"), blocked);
    }

    @Test
    void aDeathEndsTheDuelWithoutCostingALife() {
        // Pia's first hit tags both players before the duel starts.
        run("join Pia", "join Quin", "hit Pia Quin 1", "Pia /duel Quin", "Quin /duel accept Pia");
        // 30 damage kills Quin, which ends the duel for both and sends each of them the status
        // packet.
        String end = run("hit Pia Quin 30");
        has(end, "[Quin] packet SyncDuelStatusPacket (1 bytes)", "[Pia] packet SyncDuelStatusPacket (1 bytes)",
                "[Quin] " + TAG + "Das Duell wurde beendet.", "[Pia] " + TAG + "Das Duell wurde beendet.");
        // the combat record from before the duel was cleared at its start
        has(run("/playerlives check"), "Quin: 3 Lives");
        // After Quin respawns a new duel can be accepted, so the ended one left no trace.
        has(run("respawn Quin", "Quin /duel Pia", "Pia /duel accept Quin"), "[Quin] " + TAG + "Pia hat das Duell akzeptiert!");
    }
}
