// Stand-in of Minecraft's SmithingMenu for the host (see README).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SmithingMenu extends ItemCombinerMenu {
    public SmithingMenu(int id, Inventory inventory) { this(id, inventory, ContainerLevelAccess.NULL); }
    public SmithingMenu(int id, Inventory inventory, ContainerLevelAccess access) { super(MenuType.SMITHING, id, inventory, access, 3); }
    @Override public void createResult() { throw new UnsupportedOperationException("smithing rules: the paid smithing job"); }
    @Override protected boolean mayPickup(Player player, boolean hasStack) { return hasStack; }
    @Override protected void onTake(Player player, ItemStack stack) { throw new UnsupportedOperationException("smithing rules: the paid smithing job"); }
}
