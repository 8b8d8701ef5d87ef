// Stand-in of Minecraft's BrewingStandBlockEntity (see README): five slots, fuel and brew time, its own menu.
package net.minecraft.world.level.block.entity;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.network.chat.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.alchemy.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.*;

public class BrewingStandBlockEntity extends BlockEntity implements MenuProvider, Container {
    private final ItemStack[] items = new ItemStack[5]; public int brewTime, fuel; private Item brewing; private int brewingMask;
    public BrewingStandBlockEntity(BlockPos pos, BlockState state) { super(pos, state); Arrays.fill(items, ItemStack.EMPTY); }
    public int getContainerSize() { return 5; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    public Component getDisplayName() { return Component.translatable("container.brewing"); }
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) { return new BrewingStandMenu(id, inventory, this); }
    /** Plain brewing: blaze powder in slot 4 refuels 20 brews; a brew of 400 ticks mixes slot 3 into the bottles of slots 0-2, stopped if they change. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, BrewingStandBlockEntity stand) {
        ItemStack[] items = stand.items; ItemStack ingredient = items[3]; PotionBrewing brewing = level.potionBrewing();
        if (stand.fuel <= 0 && items[4].is(Items.BLAZE_POWDER)) { items[4].shrink(1); stand.fuel = 20; stand.setChanged(); }
        int mask = 0; for (int i = 0; i < 3; i++) if (brewing.hasMix(items[i], ingredient)) mask |= 1 << i;
        if (stand.brewTime > 0) {
            // A change in which bottles can brew also stops the brew, where Minecraft stops only
            // when nothing is brewable or the ingredient changes.
            if (mask != stand.brewingMask || !ingredient.is(stand.brewing)) stand.brewTime = 0;
            else if (--stand.brewTime == 0) {
                ItemStack rest = ingredient.getCraftingRemainingItem();
                for (int i = 0; i < 3; i++) items[i] = brewing.mix(ingredient, items[i]);
                // A leftover is kept only once the ingredient runs out and is lost otherwise,
                // where Minecraft drops it into the world.
                ingredient.shrink(1); if (ingredient.isEmpty() && !rest.isEmpty()) items[3] = rest;
                level.levelEvent(1035, pos, 0);
            }
            stand.setChanged();
        } else if (mask != 0 && stand.fuel > 0) { stand.fuel--; stand.brewTime = 400; stand.brewing = ingredient.getItem(); stand.brewingMask = mask; stand.setChanged(); }
    }
    @Override public void tickInLevel() { serverTick(level, worldPosition, getBlockState(), this); }
}
