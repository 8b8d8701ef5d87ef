// Stand-in of Minecraft's Container for the host (see README).
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();
    ItemStack getItem(int slot);
    void setItem(int slot, ItemStack stack);
    default ItemStack removeItem(int slot, int count) { ItemStack s = getItem(slot); ItemStack out = s.split(count); setChanged(); return out; }
    default void setChanged() {}
}
