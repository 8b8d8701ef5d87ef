// Stand-in of Minecraft's AbstractContainerMenu (see README).
package net.minecraft.world.inventory;

import java.util.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;

public abstract class AbstractContainerMenu {
    public final int containerId; private final MenuType<?> menuType; public final List<Slot> slots = new ArrayList<>();
    /** Stand-in of the client's copy: the slot contents as last sent by broadcastChanges. */
    public final List<ItemStack> remoteSlots = new ArrayList<>();
    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.menuType = menuType; this.containerId = containerId; }
    public MenuType<?> getType() { if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type"); return menuType; }
    protected Slot addSlot(Slot slot) { slot.index = slots.size(); slots.add(slot); return slot; }
    public Slot getSlot(int index) { return slots.get(index); }
    /**
     * Copies every slot each call; Minecraft sends only slots that changed.
     */
    public void broadcastChanges() { remoteSlots.clear(); for (Slot s : slots) remoteSlots.add(s.getItem().copy()); }
    public void slotsChanged(Container container) { broadcastChanges(); }
    public boolean clickMenuButton(Player player, int id) { return false; }
    public abstract ItemStack quickMoveStack(Player player, int index);
    public abstract boolean stillValid(Player player);
    /**
     * Does not return the carried stack to the player, as Minecraft does.
     */
    public void removed(Player player) { remoteSlots.clear(); }
}
