// Stand-in of Minecraft's SmithingMenu (see README): template + base + addition through the smithing recipes.
package net.minecraft.world.inventory;

import java.util.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;

public class SmithingMenu extends ItemCombinerMenu {
    public SmithingMenu(int id, Inventory inventory) { this(id, inventory, ContainerLevelAccess.NULL); }
    public SmithingMenu(int id, Inventory inventory, ContainerLevelAccess access) { super(MenuType.SMITHING, id, inventory, access, 3); }
    private SmithingRecipeInput input() { return new SmithingRecipeInput(inputSlots.getItem(0), inputSlots.getItem(1), inputSlots.getItem(2)); }
    private Optional<RecipeHolder<SmithingRecipe>> recipe() {
        SmithingRecipeInput in = input();
        return access.evaluate((level, pos) -> level.getRecipeManager().getRecipeFor(RecipeType.SMITHING, in, level)).orElseGet(() -> RecipeManager.INSTANCE.getRecipeFor(RecipeType.SMITHING, in, null));
    }
    @Override public void createResult() { resultSlots.setItem(0, recipe().map(r -> r.value().assemble(input())).orElse(ItemStack.EMPTY)); }
    /**
     * Any present result may be taken here; Minecraft also needs the selected recipe to still
     * match the inputs.
     */
    @Override protected boolean mayPickup(Player player, boolean hasStack) { return hasStack; }
    @Override protected void onTake(Player player, ItemStack stack) {
        recipe().ifPresent(r -> player.awardRecipes(List.<RecipeHolder<?>>of(r)));
        for (int i = 0; i < 3; i++) { ItemStack s = inputSlots.getItem(i); inputSlots.setItem(i, s.getCount() > 1 ? s.copyWithCount(s.getCount() - 1) : ItemStack.EMPTY); }
        access.execute((level, pos) -> level.levelEvent(1044, pos, 0));
    }
}
