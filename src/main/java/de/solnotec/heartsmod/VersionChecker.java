/*
 * Fetches the latest release string from a configurable URL and logs whether it matches
 * HeartsMod.VERSION. The caller returns at once because the fetch runs on a separate thread. The
 * comparison is exact after trimming, so "1.2" and "1.2.0" count as different and are reported as
 * a new version.
 */
package de.solnotec.heartsmod;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VersionChecker {

    private static final Logger LOGGER = LogManager.getLogger("KriegerMod");

    /**
     * Reads the latest version from heartsmod.versionUrl, else VERSION_URL, on a daemon thread;
     * any failure (an error status, no answer within 5 s) is one warning.
     */
    public static void checkVersion() {
        // The system property is read on the calling thread, so it is fixed before the background
        // thread starts.
        String url = System.getProperty("heartsmod.versionUrl", HeartsMod.VERSION_URL);
        Thread thread = new Thread(() -> {
            try {
                // Trimming lets a property value with stray spaces still parse; a malformed URL
                // makes URI.create throw, which the catch below turns into the warning.
                HttpURLConnection connection = (HttpURLConnection) URI.create(url.trim()).toURL().openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                // Trimming drops a trailing newline from the response file, which would otherwise
                // make every check report a new version.
                String latest = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
                // A blank body would otherwise be announced as a new version with an empty name,
                // so it is routed into the warning instead.
                if (latest.isEmpty()) throw new IOException("leere Antwort");
                if (latest.equals(HeartsMod.VERSION)) {
                    LOGGER.info("[KriegerMod] Die Mod ist aktuell (Version {}).", HeartsMod.VERSION);
                } else {
                    LOGGER.info("[KriegerMod] Eine neue Version ist verfügbar: {} (installiert: {}).", latest, HeartsMod.VERSION);
                }
            } catch (Exception e) {
                LOGGER.warn("[KriegerMod] Versionsprüfung fehlgeschlagen: {}", e.toString());
            }
        }, "KriegerMod-VersionCheck");
        // As a daemon, a hanging request cannot keep the JVM alive after the game shuts down.
        thread.setDaemon(true);
        thread.start();
    }
}
