/*
 * Posts the public channel's messages through WebhookLogger.send and reuses its message builders,
 * so public and admin posts share wording and the one sender thread. Each method resolves the url
 * first and stops when it is null. Server start and manual life changes are also gated by the same
 * config flags the admin side uses. Life-loss posts are left to lifeLossMessage, which returns
 * null for a disabled kind.
 */
package de.solnotec.heartsmod.logger;

import de.solnotec.heartsmod.config.KriegerModConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

/**
 * Messages for all players to the config's "Public Webhook" url, while enabled and set.
 */
public class PublicWebhookLogger {

    public static void logServerStartInfo() {
        String url = publicUrl();
        if (url == null || !KriegerModConfig.WEBHOOK_LOG_SERVER_START.get()) return;
        // Unlike the admin message, this text carries no version or MOTD.
        WebhookLogger.send(url, "Der Server wurde gestartet.");
    }

    public static void logLifeLoss(ServerPlayer player, DamageSource source, ServerPlayer killer) {
        String url = publicUrl();
        // No flag check here: a disabled kind yields a null message, which send drops.
        if (url != null) WebhookLogger.send(url, WebhookLogger.lifeLossMessage(player, source, killer));
    }

    public static void logManualLifeChange(String player, int lives, String changedBy) {
        String url = publicUrl();
        if (url == null || !KriegerModConfig.WEBHOOK_LOG_LIFE_CHANGE.get()) return;
        WebhookLogger.send(url, WebhookLogger.lifeChangeMessage(player, lives, changedBy));
    }

    private static String publicUrl() {
        // Null when the public webhook is switched off or its url is blank, so one check in each
        // caller covers both cases.
        return KriegerModConfig.PUBLIC_WEBHOOK_ENABLED.get()
                ? WebhookLogger.usable(KriegerModConfig.PUBLIC_WEBHOOK_URL.get()) : null;
    }
}
