// Stand-in of Minecraft's ItemCombinerMenu (see README): input slots and a result slot that asks the menu before it is taken.
package net.minecraft.world.inventory;

import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final ContainerLevelAccess access; protected final Player player;
    protected final SimpleContainer inputSlots, resultSlots = new SimpleContainer(1);
    protected ItemCombinerMenu(MenuType<?> type, int id, Inventory inventory, ContainerLevelAccess access, int inputs) {
        super(type, id); this.access = access; player = inventory.player; inputSlots = new SimpleContainer(inputs);
        inputSlots.addListener(this::slotsChanged);
        for (int i = 0; i < inputs; i++) addSlot(new Slot(inputSlots, i, 0, 0));
        addSlot(new Slot(resultSlots, 0, 0, 0) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
            @Override public boolean mayPickup(Player p) { return ItemCombinerMenu.this.mayPickup(p, hasItem()); }
            @Override public void onTake(Player p, ItemStack stack) { ItemCombinerMenu.this.onTake(p, stack); }
        });
    }
    public abstract void createResult();
    protected abstract boolean mayPickup(Player player, boolean hasStack);
    protected abstract void onTake(Player player, ItemStack stack);
    @Override public void slotsChanged(Container container) { super.slotsChanged(container); if (container == inputSlots) createResult(); }
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
    /**
     * Always true here; Minecraft checks that the block at the access position is still the right
     * one and in reach.
     */
    public boolean stillValid(Player player) { return true; }
    @Override public void removed(Player player) { super.removed(player); for (int i = 0; i < inputSlots.getContainerSize(); i++) player.getInventory().add(inputSlots.getItem(i)); }
}
