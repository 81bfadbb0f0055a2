// Stand-in for Forge 47: ForgeConfigSpec, a mod's typed config options and their TOML file
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ForgeConfigSpec {
    private static final Logger LOG = LogManager.getLogger("ForgeConfig");
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    public boolean isLoaded() { return loaded; }

    // Host side: reads FILE (written with defaults when missing), corrects bad values (numbers to their range) and rewrites it.
    public void load(Path file) {
        try { Files.createDirectories(file.toAbsolutePath().getParent()); } catch (IOException e) { throw new UncheckedIOException(e); }
        boolean dirty = !Files.exists(file);
        try (CommentedFileConfig in = open(file)) {
            try { in.load(); } catch (ParsingException e) {
                LOG.warn("Config {} is not valid TOML ({}), rewriting it with defaults", file, e.getMessage());
                in.clear();
                dirty = true;
            }
            for (ConfigValue<?> v : values) {
                Object raw = in.get(v.path);
                if (!v.accept(raw)) {
                    if (raw != null) LOG.warn("Config {}: {} = {} is invalid, using default {}", file, String.join(".", v.path), raw, v.def);
                    v.accept(v.def);
                    dirty = true;
                } else if (!v.value.equals(raw)) {
                    LOG.warn("Config {}: {} = {} is out of range, corrected to {}", file, String.join(".", v.path), raw, v.value);
                    dirty = true;
                }
            }
        }
        if (dirty) try (CommentedFileConfig out = open(file)) {
            for (ConfigValue<?> v : values) { out.set(v.path, v.value); out.setComment(v.path, v.comment); }
            out.save();
        }
        loaded = true;
    }

    private static CommentedFileConfig open(Path file) {
        return CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build();
    }

    public static class ConfigValue<T> {
        final List<String> path;
        final T def;
        final String comment;
        T value;

        ConfigValue(List<String> path, T def, String comment) { this.path = path; this.def = def; this.comment = comment; }

        @SuppressWarnings("unchecked")
        T convert(Object raw) { return def.getClass().isInstance(raw) ? (T) raw : null; }

        boolean accept(Object raw) {
            T t = raw == null ? null : convert(raw);
            if (t != null) value = t;
            return t != null;
        }

        public T get() {
            if (value == null) throw new IllegalStateException("Config value " + String.join(".", path) + " read before its config was loaded");
            return value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def, String comment) { super(path, def, comment); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(List<String> path, int def, int min, int max, String comment) { super(path, def, comment); this.min = min; this.max = max; }

        @Override
        Integer convert(Object raw) {
            if (!(raw instanceof Integer || raw instanceof Long)) return null;
            return (int) Math.max(min, Math.min(max, ((Number) raw).longValue()));
        }
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        /**
         * Any pending comment is dropped here; Forge attaches it to the pushed section instead.
         */
        public Builder push(String name) { section.add(name); comment = null; return this; }

        /**
         * With no open section this throws IndexOutOfBoundsException; Forge throws
         * IllegalArgumentException.
         */
        public Builder pop() { section.remove(section.size() - 1); return this; }

        public Builder comment(String text) { comment = text; return this; }

        public BooleanValue define(String name, boolean def) { return add(new BooleanValue(path(name), def, take())); }

        public <T> ConfigValue<T> define(String name, T def) { return add(new ConfigValue<>(path(name), def, take())); }

        public IntValue defineInRange(String name, int def, int min, int max) {
            String range = "Range: " + (max == Integer.MAX_VALUE ? "> " + min : min + " ~ " + max);
            String c = take();
            return add(new IntValue(path(name), def, min, max, c == null ? range : c + "\n" + range));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(List.copyOf(values)); }

        private List<String> path(String name) { List<String> p = new ArrayList<>(section); p.add(name); return List.copyOf(p); }

        private String take() { String c = comment; comment = null; return c; }

        private <V extends ConfigValue<?>> V add(V v) { values.add(v); return v; }
    }
}
