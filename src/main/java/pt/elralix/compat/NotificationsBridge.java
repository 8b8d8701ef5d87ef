/*
 * Shows a player a money notice: the amount in cents is formatted as a decimal and placed into a
 * translated body. The notice goes through an optional notifications mod only when it is loaded,
 * reports VERSION 1, and its send returns true; in every other case, including any exception, it
 * falls back to a chat line.
 */
package pt.elralix.compat;

import java.math.BigDecimal;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;

public final class NotificationsBridge {
    private NotificationsBridge() {}

    public static void send(ServerPlayer target, String key, long cents) {
        Component heading = Component.translatable(
            "notification.elralix.title");
        Component body = Component.translatable(key,
            BigDecimal.valueOf(cents, 2).toPlainString());
        if (ModList.get().isLoaded("realmnotifications")) {
            try {
                Class<?> api = Class.forName(
                    "pt.realmnotifications.api.NotificationsApi");
                if (api.getField("VERSION").getInt(null) == 1
                    && Boolean.TRUE.equals(api.getMethod("send",
                        ServerPlayer.class, String.class, Component.class,
                        Component.class).invoke(null, target, "info",
                        heading, body))) {
                    return;
                }
            } catch (ReflectiveOperationException | RuntimeException |
                     LinkageError ignored) {
            }
        }
        // false sends to chat rather than the action bar; the line reads heading, colon, body.
        target.displayClientMessage(heading.copy()
                .append(Component.literal(": ")).append(body), false);
    }
}
