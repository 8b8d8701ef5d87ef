// Stand-in of Minecraft's BrewingStandMenu (see README): the stand's five slots.
package net.minecraft.world.inventory;

import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;

public class BrewingStandMenu extends AbstractContainerMenu {
    public BrewingStandMenu(int id, Inventory inventory) { this(id, inventory, new SimpleContainer(5)); }
    public BrewingStandMenu(int id, Inventory inventory, Container stand) { super(MenuType.BREWING_STAND, id); for (int i = 0; i < 5; i++) addSlot(new Slot(stand, i, 0, 0)); }
    /**
     * Always EMPTY here; Minecraft's shift-click moves the stack between slots.
     */
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
    public boolean stillValid(Player player) { return true; }
}
