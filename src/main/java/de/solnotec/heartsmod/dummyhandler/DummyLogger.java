/*
 * Appends one event map to a JSON array in dummylog.json: each call reads the whole file, adds the
 * event and writes the full list back pretty-printed. A missing file or JSON null starts a new
 * list; an IOException goes to standard error and the event is not saved.
 */
package de.solnotec.heartsmod.dummyhandler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DummyLogger {

    private static final Path LOG_PATH = Paths.get(".", "dummylog.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Gson reads numbers inside these Object values back as Double, so an integer from an earlier
     * event is written out as e.g. 3.0 on the next rewrite.
     */
    private static final Type EVENT_LIST_TYPE = new TypeToken<List<Map<String, Object>>>() {}.getType();

    public static void logDummyEvent(Map<String, Object> event) {
        try {
            List<Map<String, Object>> allEvents = new ArrayList<>();

            if (Files.exists(LOG_PATH)) {
                try (Reader reader = Files.newBufferedReader(LOG_PATH)) {
                    List<Map<String, Object>> loaded = GSON.fromJson(reader, EVENT_LIST_TYPE);
                    if (loaded != null) allEvents = loaded;
                }
            }

            allEvents.add(event);

            try (Writer writer = Files.newBufferedWriter(LOG_PATH)) {
                GSON.toJson(allEvents, writer);
            }
        } catch (IOException e) {
            System.err.println("[HeartsMod] Konnte Dummy-Log nicht schreiben: " + e.getMessage());
        }
    }

    /**
     * A new SimpleDateFormat on each call, using the JVM's default time zone.
     */
    public static String timestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
