// Stand-in of Minecraft's SimpleContainer (see README): a fixed list of stacks that tells its menu when it changes.
package net.minecraft.world;

import java.util.*;
import java.util.function.*;
import net.minecraft.world.item.*;

public class SimpleContainer implements Container {
    private final ItemStack[] items; private Consumer<Container> listener = c -> {};
    public SimpleContainer(int size) { items = new ItemStack[size]; Arrays.fill(items, ItemStack.EMPTY); }
    public void addListener(Consumer<Container> listener) { this.listener = listener; }
    public int getContainerSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; setChanged(); }
    public void setChanged() { listener.accept(this); }
}
