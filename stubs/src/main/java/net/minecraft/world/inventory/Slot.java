// Stand-in of Minecraft's Slot (see README).
package net.minecraft.world.inventory;

import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;

public class Slot {
    public final Container container; private final int slot; public int index;
    /**
     * Screen position x and y are dropped here; Minecraft's slot keeps them.
     */
    public Slot(Container container, int slot, int x, int y) { this.container = container; this.slot = slot; }
    public ItemStack getItem() { return container.getItem(slot); }
    public boolean hasItem() { return !getItem().isEmpty(); }
    public void set(ItemStack stack) { container.setItem(slot, stack); container.setChanged(); }
    public boolean mayPlace(ItemStack stack) { return true; }
    public boolean mayPickup(Player player) { return true; }
    public void onTake(Player player, ItemStack stack) { container.setChanged(); }
}
