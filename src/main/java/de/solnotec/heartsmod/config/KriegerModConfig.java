/*
 * Defines a Forge config spec with three sections: gameplay limits, webhook logging switches, and
 * a daily play-time budget. All values are declared once in the static initializer, which builds
 * SPEC from the shared BUILDER. register() must be called to attach SPEC as a COMMON config with
 * its own file name. Once the server starts, onServerStarted logs whether SPEC was loaded and
 * prints the two time values, and the getters read those values afresh on each call.
 */
package de.solnotec.heartsmod.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod.EventBusSubscriber(modid = "heartsmod", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class KriegerModConfig {
    /**
     * Log lines also carry a literal "[KriegerMod]" prefix, so they stand out even when the logger
     * name is not shown.
     */
    private static final Logger LOGGER = LogManager.getLogger("KriegerMod");
    /**
     * Every define call must run before build at the end of the static block. Each push gives a
     * TOML section, and its matching pop closes it.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * SPEC is assigned only after all define calls, so it contains exactly the values declared
     * above.
     */
    public static final ForgeConfigSpec SPEC;

    // Gameplay-Optionen
    public static final ForgeConfigSpec.BooleanValue ENDER_PEARL_LIMIT_ENABLED;
    /**
     * Values outside 1 to Integer.MAX_VALUE do not pass the spec's range check.
     */
    public static final ForgeConfigSpec.IntValue MAX_ENDER_PEARLS;
    public static final ForgeConfigSpec.BooleanValue COBWEB_LIMIT_ENABLED;
    public static final ForgeConfigSpec.IntValue MAX_COBWEBS;
    public static final ForgeConfigSpec.BooleanValue BACKPACK_IN_COMBAT_ENABLED;

    // Webhook-Optionen
    public static final ForgeConfigSpec.BooleanValue PUBLIC_WEBHOOK_ENABLED;
    /**
     * The default is the empty string, paired with the enabled flag defaulting to false.
     */
    public static final ForgeConfigSpec.ConfigValue<String> PUBLIC_WEBHOOK_URL;
    public static final ForgeConfigSpec.BooleanValue WEBHOOK_LOG_LIFE_LOSS;
    public static final ForgeConfigSpec.BooleanValue WEBHOOK_LOG_LIFE_CHANGE;
    public static final ForgeConfigSpec.BooleanValue WEBHOOK_LOG_PLAYER_ELIMINATED;
    public static final ForgeConfigSpec.BooleanValue WEBHOOK_LOG_COMBAT_LOGOUT;
    public static final ForgeConfigSpec.BooleanValue WEBHOOK_LOG_SERVER_START;
    public static final ForgeConfigSpec.BooleanValue WEBHOOK_LOG_DUMMY_KILL;

    // Zeit-Optionen
    public static final ForgeConfigSpec.IntValue DAILY_MINUTES;
    public static final ForgeConfigSpec.IntValue MAX_ACCUMULATED_DAYS;

    static {
        // Gameplay-Optionen
        BUILDER.push("Krieger Mod Config");
        // Keys are relative to the section that is currently pushed, so this key sits inside
        // "Krieger Mod Config".
        ENDER_PEARL_LIMIT_ENABLED = BUILDER
                .comment("Aktiviert die Begrenzung für Enderperlen pro Spieler")
                .define("enderPearlLimitEnabled", true);
        MAX_ENDER_PEARLS = BUILDER
                .comment("Maximale Anzahl an Enderperlen pro Spieler")
                .defineInRange("maxEnderPearls", 5, 1, Integer.MAX_VALUE);

        COBWEB_LIMIT_ENABLED = BUILDER
                .comment("Aktiviert die Begrenzung für Spinnennetze pro Spieler")
                .define("cobwebLimitEnabled", true);
        MAX_COBWEBS = BUILDER
                .comment("Maximale Anzahl an Spinnennetzen pro Spieler")
                .defineInRange("maxCobwebs", 10, 1, Integer.MAX_VALUE);

        BACKPACK_IN_COMBAT_ENABLED = BUILDER
                .comment("Erlaubt das Öffnen von Rucksäcken während des Kampfes")
                .define("backpackInCombatEnabled", false);
        // Without this pop, the webhook section would be nested inside the gameplay section.
        BUILDER.pop();

        // Webhook-Optionen
        BUILDER.push("Public Webhook");
        // The short key "enabled" cannot clash with another key, because it lives inside "Public
        // Webhook".
        PUBLIC_WEBHOOK_ENABLED = BUILDER
                .comment("Aktiviert das Senden von Webhook-Nachrichten")
                .define("enabled", false);
        PUBLIC_WEBHOOK_URL = BUILDER
                .comment("Die URL für den Webhook (Discord etc.)")
                .define("url", "");

        WEBHOOK_LOG_LIFE_LOSS = BUILDER
                .comment("Loggt, wenn ein Spieler ein Leben verliert")
                .define("logLifeLoss", true);
        WEBHOOK_LOG_LIFE_CHANGE = BUILDER
                .comment("Loggt, wenn Leben manuell geändert werden")
                .define("logLifeChange", true);
        WEBHOOK_LOG_PLAYER_ELIMINATED = BUILDER
                .comment("Loggt, wenn ein Spieler ausscheidet")
                .define("logPlayerEliminated", true);
        WEBHOOK_LOG_COMBAT_LOGOUT = BUILDER
                .comment("Loggt, wenn ein Spieler im Kampf ausloggt")
                .define("logCombatLogout", true);
        WEBHOOK_LOG_SERVER_START = BUILDER
                .comment("Loggt, wenn der Server startet")
                .define("logServerStart", true);
        WEBHOOK_LOG_DUMMY_KILL = BUILDER
                .comment("Loggt, wenn ein Dummy getötet wird")
                .define("logDummyKill", true);
        BUILDER.pop();

        // Zeit-Optionen
        BUILDER.push("Spielzeit");
        DAILY_MINUTES = BUILDER
                .comment("Tägliche Spielzeit in Minuten (Standard: 180 = 3 Stunden)")
                .defineInRange("dailyMinutes", 180, 1, 1440);
        MAX_ACCUMULATED_DAYS = BUILDER
                .comment("Maximale Anzahl an Tagen die Spielzeit angesammelt werden kann (Standard: 7)")
                .defineInRange("maxAccumulatedDays", 7, 1, 30);
        BUILDER.pop();

        SPEC = BUILDER.build();
    }

    /**
     * The file is registered under the explicit name "kriegermod-config.toml" instead of a name
     * derived from the mod id.
     */
    public static void register() {
        ModLoadingContext.get().registerConfig(
            ModConfig.Type.COMMON, 
            SPEC, 
            "kriegermod-config.toml"
        );
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        LOGGER.info("[KriegerMod] Loading Config...");

        try {
            if (!SPEC.isLoaded()) {
                // The throw lands in the catch just below, so a config that failed to load is only
                // logged, and the server keeps running.
                throw new IllegalStateException("Config not properly loaded");
            }

            LOGGER.info("[KriegerMod] Config Loaded Successfully!");
            // The get() calls sit inside the try, so any exception they throw is also caught and
            // logged by the same handler.
            LOGGER.info("[KriegerMod] Daily Minutes: {}", DAILY_MINUTES.get());
            LOGGER.info("[KriegerMod] Max Accumulated Days: {}", MAX_ACCUMULATED_DAYS.get());
        } catch (Exception e) {
            LOGGER.error("[KriegerMod] Config Loading Failed!", e);
        }
    }

    // Hilfsmethoden für Zugriff auf Konfigurationswerte
    public static int getDailyMinutes() {
        // The value comes from SPEC's loaded data on each call, so a reloaded config is picked up
        // without caching.
        return DAILY_MINUTES.get();
    }

    /**
     * Like getDailyMinutes, this reads the current value on each call, and the result is always
     * between 1 and 30.
     */
    public static int getMaxAccumulatedDays() {
        return MAX_ACCUMULATED_DAYS.get();
    }
}
