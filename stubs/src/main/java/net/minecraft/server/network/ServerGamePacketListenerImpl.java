// Stand-in of Minecraft's server connection of a player (see README).
package net.minecraft.server.network;

import net.minecraft.network.chat.*;
import net.minecraft.server.level.*;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player; public Component disconnectReason;
    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }
    /**
     * Removes the player directly; sends no disconnect packet.
     */
    public void disconnect(Component reason) { if (disconnectReason != null) return; disconnectReason = reason; player.getServer().getPlayerList().remove(player); }
}
