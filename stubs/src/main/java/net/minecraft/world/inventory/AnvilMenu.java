// Stand-in of Minecraft's AnvilMenu for the host (see README): repair, combine and rename with their level cost.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class AnvilMenu extends ItemCombinerMenu {
    public int repairItemCountCost; private int cost; private String itemName;
    public AnvilMenu(int id, Inventory inventory) { this(id, inventory, ContainerLevelAccess.NULL); }
    public AnvilMenu(int id, Inventory inventory, ContainerLevelAccess access) { super(MenuType.ANVIL, id, inventory, access, 2); }
    public int getCost() { return cost; }
    public boolean setItemName(String name) { itemName = name; if (getSlot(2).hasItem()) createResult(); return true; }
    @Override public void createResult() { throw new UnsupportedOperationException("anvil rules: the paid anvil job"); }
    @Override protected boolean mayPickup(Player player, boolean hasStack) { return (player.getAbilities().instabuild || player.experienceLevel >= cost) && cost > 0; }
    @Override protected void onTake(Player player, ItemStack stack) { throw new UnsupportedOperationException("anvil rules: the paid anvil job"); }
}
