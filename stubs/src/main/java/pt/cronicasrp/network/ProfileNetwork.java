// Stand-in of the cronicasrp mod's network (see README): records each profile packet sent.
package pt.cronicasrp.network;

import java.util.*;
import net.minecraft.server.level.*;

public final class ProfileNetwork {
    /** Lines "player kind detail", one per packet sent. */
    public static final List<String> SENT = new ArrayList<>();
    private ProfileNetwork() {}
    public static void send(ServerPlayer player, int kind, String detail) { SENT.add(player.getGameProfile().getName() + " " + kind + " " + detail); }
}
