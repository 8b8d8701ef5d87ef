// Stand-in of Minecraft's RecipeType (see README).
package net.minecraft.world.item.crafting;

public record RecipeType<T>(String name) {
    public static final RecipeType<SmithingRecipe> SMITHING = new RecipeType<>("smithing");
}
