// Stand-in of Minecraft's client (see README): its level, player, open screen and the menus the server opens.
package net.minecraft.client;

import net.minecraft.client.gui.*;
import net.minecraft.client.gui.screens.*;
import net.minecraft.client.multiplayer.*;
import net.minecraft.client.player.*;
import net.minecraft.network.chat.*;
import net.minecraft.network.protocol.common.custom.*;
import net.minecraft.server.level.*;
import net.minecraft.world.inventory.*;

/**
 * Screens open at the width and height fields, 854 by 480 by default, whereas Minecraft inits
 * screens at the window's GUI-scaled size.
 */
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
