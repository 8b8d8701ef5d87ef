// Stand-in of Minecraft's smithing transform recipe (see README): template + base + addition -> result, keeping the base's components.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.*;

public record SmithingRecipe(Item template, Item base, Item addition, Item result) {
    public boolean matches(SmithingRecipeInput input) { return input.template().is(template) && input.base().is(base) && input.addition().is(addition); }
    public ItemStack assemble(SmithingRecipeInput input) { return input.base().transmuteCopy(result, 1); }
}
