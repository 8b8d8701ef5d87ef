// Stand-in of the realmnotifications mod's API for the host (see README): notices delivered, per player.
package pt.realmnotifications.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class NotificationsApi {
    public static final int VERSION = 1;
    /** Lines "[level] title: body" delivered to each player. */
    public static final Map<UUID, List<String>> NOTICES = new HashMap<>();
    private NotificationsApi() {}
    public static Boolean send(ServerPlayer player, String level, Component title, Component body) {
        NOTICES.computeIfAbsent(player.getUUID(), k -> new ArrayList<>()).add("[" + level + "] " + title.getString() + ": " + body.getString());
        return Boolean.TRUE;
    }
    public static List<String> received(ServerPlayer player) { return NOTICES.getOrDefault(player.getUUID(), List.of()); }
}
