// Stand-in of the realmnotifications mod's API (see README): notices delivered, per player.
package pt.realmnotifications.api;

import java.util.*;
import net.minecraft.network.chat.*;
import net.minecraft.server.level.*;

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
