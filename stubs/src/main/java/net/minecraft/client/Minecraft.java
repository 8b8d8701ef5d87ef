// Stand-in of Minecraft's client for the host (see README): its level, player, open screen and the menus the server opens.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font(); public ClientLevel level; public LocalPlayer player; public Screen screen; public int width = 854, height = 480;
    /** The last payload the client received. */
    public CustomPacketPayload lastPayload;
    public static Minecraft getInstance() { return INSTANCE; }
    public void setScreen(Screen next) { if (screen != null) screen.removed(); screen = next; if (next != null) next.init(this, width, height); }
    public void menuOpened(ServerPlayer server, AbstractContainerMenu serverMenu, Component title) {
        if (player == null || player.server != server) return;
        AbstractContainerMenu menu = serverMenu.getType().create(serverMenu.containerId, player.getInventory());
        player.containerMenu = menu; setScreen(MenuScreens.create(serverMenu.getType(), menu, player.getInventory(), title));
    }
    public void menuClosed(ServerPlayer server) { if (player != null && player.server == server) { player.containerMenu = player.inventoryMenu; if (screen != null) { screen.removed(); screen = null; } } }
}
