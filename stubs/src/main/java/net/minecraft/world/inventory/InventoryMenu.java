// Stand-in of Minecraft's InventoryMenu (see README): the player's own 36 slots.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Player owner) { super(null, 0); for (int i = 0; i < 36; i++) addSlot(new Slot(owner.getInventory(), i, 0, 0)); }
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
    public boolean stillValid(Player player) { return true; }
}
