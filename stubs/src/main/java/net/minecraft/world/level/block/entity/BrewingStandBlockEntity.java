// Stand-in of Minecraft's BrewingStandBlockEntity for the host (see README): five slots, fuel and brew time, its own menu.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BrewingStandBlockEntity extends BlockEntity implements MenuProvider, Container {
    private final ItemStack[] items = new ItemStack[5]; public int brewTime, fuel;
    public BrewingStandBlockEntity(BlockPos pos, BlockState state) { super(pos, state); Arrays.fill(items, ItemStack.EMPTY); }
    public int getContainerSize() { return 5; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    public Component getDisplayName() { return Component.translatable("container.brewing"); }
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) { return new BrewingStandMenu(id, inventory, this); }
    @Override public void serverTick() { serverTick(level, worldPosition, getBlockState(), this); }
    public static void serverTick(Level level, BlockPos pos, BlockState state, BrewingStandBlockEntity stand) { throw new UnsupportedOperationException("brewing rules: the paid brewing job"); }
}
