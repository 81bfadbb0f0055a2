/*
 * Runs a local HTTP listener and a log capture, then starts the server with the admin webhook and
 * the public webhook both posting to that listener. POSTs are recorded as path and body, so the
 * tests tell the admin and public hooks apart by path prefix. Each test polls with await rather
 * than checking at once, since requests and log lines arrive on other threads. The tests share one
 * server and listener and use distinct player names; the listener is stopped after all of them.
 */
package de.solnotec.heartsmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Both webhooks and the version check against a listener on 127.0.0.1; the life-loss flag is off. */
class WebhookTest extends HostTest {
    /**
     * Thread-safe lists, since the listener and the logger append from their own threads while
     * tests read.
     */
    static final List<String> received = new CopyOnWriteArrayList<>();
    static final List<String> logLines = new CopyOnWriteArrayList<>();
    static HttpServer listener;
    /**
     * Base URL with the port the system chose.
     */
    static String base;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port; backlog 0 means the default.
        listener = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // POST records "PATH BODY"; GET /v/X answers the version X.
        listener.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestMethod().equals("POST")) {
                received.add(path + " " + body);
                // Status 204 with length -1 sends no body.
                exchange.sendResponseHeaders(204, -1);
            } else {
                // Drops the three characters of "/v/", so /v/0.0.9 answers 0.0.9.
                byte[] answer = path.substring(3).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
            }
            exchange.close();
        });
        listener.start();
        base = "http://127.0.0.1:" + listener.getAddress().getPort();

        // Records each log event as level, a space and the formatted message, so await can match
        // on the level as prefix.
        AbstractAppender appender = new AbstractAppender("capture", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                logLines.add(event.getLevel() + " " + event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        // Attached to the root logger so that events from every logger reach it; updateLoggers
        // applies the change.
        context.getConfiguration().getRootLogger().addAppender(appender, null, null);
        context.updateLoggers();

        // Set before the server starts so the admin hook posts to the listener.
        System.setProperty("heartsmod.webhookUrl", base + "/admin");
        // The config holds only the public webhook section: enabled, its URL and life-loss posting
        // off.
        startServer(Map.of("config/kriegermod-config.toml",
                "[\"Public Webhook\"]\nenabled = true\nurl = \"" + base + "/public\"\nlogLifeLoss = false\n"));
    }

    @AfterAll
    static void stopListener() {
        listener.stop(0);
    }

    /** Waits up to 5 s for a line of lines that starts with prefix and contains text. */
    static void await(List<String> lines, String prefix, String text) throws InterruptedException {
        // 250 rounds of 20 ms give the 5 s bound; the list is scanned afresh each round.
        for (int i = 0; i < 250; i++) {
            if (lines.stream().anyMatch(l -> l.startsWith(prefix) && l.contains(text))) return;
            Thread.sleep(20);
        }
        throw new AssertionError("no " + prefix + " ... " + text + " in " + lines);
    }

    @Test
    void adminWebhookGetsStartCombatLogoutAndDummyKillOfAnOfflineOwner() throws Exception {
        // The admin path gets the start text with version and MOTD.
        await(received, "/admin {\"content\":", "Server gestartet: KriegerMod 0.0.8, MOTD: A Minecraft Server");

        // Frank leaves while tagged; this logout must reach both hooks even with logLifeLoss off.
        run("join Erin", "join Frank", "hit Erin Frank 2", "leave Frank");
        String logout = "Frank hat sich im Kampf ausgeloggt und ein Leben verloren. Verbleibende Leben: 2";
        await(received, "/admin", logout);
        await(received, "/public", logout);

        // The combat logout leaves a dummy entity, whose id is read from the listing.
        Matcher dummy = Pattern.compile("> (\\d+) heartsmod:dummy").matcher(run("entities"));
        assertTrue(dummy.find());
        run("hit Erin " + dummy.group(1) + " 40");
        await(received, "/admin", "Der Dummy eines Offline-Spielers wurde von Erin getötet.");

        String log = Files.readString(Path.of("dummylog.json"));
        // dummylog.json holds one event, naming the killer and an unknown offline owner.
        assertEquals(1, log.split("\"event\"").length - 1, log);
        assertTrue(log.contains("\"killer\": \"Erin\"") && log.contains("\"owner\": \"Unbekannt (offline)\""), log);
    }

    @Test
    void publicWebhookGetsStartLifeChangeAndElimination() throws Exception {
        // The public hook gets its own start text.
        await(received, "/public", "Der Server wurde gestartet.");

        run("join Carol", "join Dave", "/playerlives set Carol 1");
        // A console change of lives names the console as setter.
        await(received, "/public", "Die Leben von Carol wurden von Konsole auf 1 gesetzt.");

        run("hit Dave Carol 20");
        String eliminated = "Carol hat das letzte Leben verloren und ist ausgeschieden (getötet von Dave).";
        await(received, "/public", eliminated);
        // The elimination reaches both hooks.
        await(received, "/admin", eliminated);
    }

    @Test
    void lifeLossWithItsFlagOffSendsNothing() throws Exception {
        run("join Gina", "join Hank", "hit Gina Hank 20", "/playerlives set Hank 2");
        // One thread sends in order, so the later life change arriving means the loss was never sent.
        await(received, "/admin", "Die Leben von Hank wurden von Konsole auf 2 gesetzt.");
        await(received, "/public", "Die Leben von Hank wurden von Konsole auf 2 gesetzt.");
        // Checked only after both later messages have arrived.
        assertFalse(received.stream().anyMatch(l -> l.contains("Hank hat ein Leben verloren")), received.toString());
    }

    @Test
    void versionCheckFailsWithoutListenerAndTellsSameOrNewerVersion() throws Exception {
        // The start's check went to the closed port surefire sets.
        await(logLines, "WARN", "Versionsprüfung fehlgeschlagen");

        // Pointing the property at /v/ plus the installed version makes the listener answer that
        // same version.
        System.setProperty("heartsmod.versionUrl", base + "/v/" + HeartsMod.VERSION);
        VersionChecker.checkVersion();
        await(logLines, "INFO", "Die Mod ist aktuell (Version 0.0.8).");

        // A higher answer must be reported as a new version.
        System.setProperty("heartsmod.versionUrl", base + "/v/0.0.9");
        VersionChecker.checkVersion();
        await(logLines, "INFO", "Eine neue Version ist verfügbar: 0.0.9 (installiert: 0.0.8).");
    }
}
