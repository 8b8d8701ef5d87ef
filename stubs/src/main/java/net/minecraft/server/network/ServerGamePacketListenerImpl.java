// Stand-in of Minecraft's server connection of a player for the host (see README).
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player; public Component disconnectReason;
    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }
    public void disconnect(Component reason) { if (disconnectReason != null) return; disconnectReason = reason; player.getServer().getPlayerList().remove(player); }
}
