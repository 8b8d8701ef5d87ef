// Stand-in of Minecraft's LocalPlayer (see README): the client's player, linked to its player on the server.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.*;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.player.*;

public class LocalPlayer extends Player {
    public final ServerPlayer server;
    public LocalPlayer(ClientLevel level, ServerPlayer server) { super(level, server.getGameProfile()); this.server = server; }
    @Override public void closeContainer() { super.closeContainer(); if (server.containerMenu != server.inventoryMenu) server.closeContainer(); }
}
