// Stand-in of Minecraft's ServerPlayer (see README): its connection, menus opened on the client, chat.
package net.minecraft.server.level;

import com.mojang.authlib.*;
import java.util.*;
import net.minecraft.client.*;
import net.minecraft.network.chat.*;
import net.minecraft.network.protocol.common.custom.*;
import net.minecraft.server.*;
import net.minecraft.server.network.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.inventory.*;

public class ServerPlayer extends Player {
    public final MinecraftServer server; public ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    /** Stand-in of what reached the player: the last payload sent to it, chat lines and advancement triggers. */
    public CustomPacketPayload lastPayload; public final List<String> chat = new ArrayList<>(), triggered = new ArrayList<>();
    private int containerCounter; private boolean spectator;
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) { super(level, profile); this.server = server; }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    @Override public MinecraftServer getServer() { return server; }
    @Override public boolean isSpectator() { return spectator; }
    public void setSpectator(boolean value) { spectator = value; }
    @Override public boolean hasPermissions(int level) { return server.getProfilePermissions(getGameProfile()) >= level; }
    /**
     * Records the plain text instead of sending a packet; the action-bar flag is ignored.
     */
    @Override public void displayClientMessage(Component message, boolean actionBar) { chat.add(message.getString()); }
    @Override public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        // Tells the client object directly, where Minecraft sends an open-screen packet.
        containerMenu = menu; Minecraft.getInstance().menuOpened(this, menu, provider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }
    @Override public void closeContainer() { AbstractContainerMenu open = containerMenu; super.closeContainer(); open.removed(this); Minecraft.getInstance().menuClosed(this); }
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        enchantmentSeed = old.getEnchantmentSeed(); setPos(old.getX(), old.getY(), old.getZ());
        // Copies every attachment; after a death NeoForge copies only those marked copy-on-death.
        attachments.putAll(old.attachments);
        if (keepEverything) { for (int i = 0; i < 36; i++) getInventory().setItem(i, old.getInventory().getItem(i).copy()); experienceLevel = old.experienceLevel; }
    }
}
