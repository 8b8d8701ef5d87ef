// Stand-in of Minecraft's player Inventory (see README): the 36 main slots (hotbar 0-8) and the selected slot.
package net.minecraft.world.entity.player;

import java.util.*;
import net.minecraft.nbt.*;
import net.minecraft.world.*;
import net.minecraft.world.item.*;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public final Player player; public int selected; private final ItemStack[] items = new ItemStack[INVENTORY_SIZE];
    public Inventory(Player player) { this.player = player; Arrays.fill(items, ItemStack.EMPTY); }
    public int getContainerSize() { return INVENTORY_SIZE; }
    /**
     * Out-of-range slots read as empty; Minecraft also maps armor and offhand slots beyond 35.
     */
    public ItemStack getItem(int slot) { return slot >= 0 && slot < INVENTORY_SIZE ? items[slot] : ItemStack.EMPTY; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    public ItemStack getSelected() { return items[selected]; }
    public void setChanged() { player.inventoryMenu.broadcastChanges(); }
    public boolean add(ItemStack stack) {
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) if (ItemStack.isSameItemSameComponents(items[i], stack)) { int move = Math.min(stack.getCount(), items[i].getMaxStackSize() - items[i].getCount()); if (move > 0) { items[i].grow(move); stack.shrink(move); } }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) if (items[i].isEmpty()) { items[i] = stack.split(stack.getMaxStackSize()); }
        return stack.isEmpty();
    }
    public ListTag save(ListTag list) {
        for (int i = 0; i < INVENTORY_SIZE; i++) if (!items[i].isEmpty()) { CompoundTag tag = (CompoundTag) items[i].save(player.registryAccess()); tag.putByte("Slot", (byte) i); list.add(tag); }
        return list;
    }
    public void load(ListTag list) {
        Arrays.fill(items, ItemStack.EMPTY);
        // Slots 36 and up are dropped, so saved armor and offhand entries are lost.
        for (Tag raw : list) { CompoundTag tag = (CompoundTag) raw; int slot = tag.getByte("Slot") & 255; if (slot < INVENTORY_SIZE) items[slot] = ItemStack.parse(player.registryAccess(), tag).orElse(ItemStack.EMPTY); }
    }
}
