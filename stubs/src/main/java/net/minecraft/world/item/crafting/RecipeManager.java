// Stand-in of Minecraft's RecipeManager (see README): the smithing recipes by id.
package net.minecraft.world.item.crafting;

import java.util.*;
import net.minecraft.resources.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;

/**
 * Knows one smithing recipe only; getRecipeFor ignores its type and level, and byKey finds
 * smithing recipes alone.
 */
public final class RecipeManager {
    public static final RecipeManager INSTANCE = new RecipeManager();
    private final List<RecipeHolder<SmithingRecipe>> smithing = List.of(
            new RecipeHolder<>(ResourceLocation.withDefaultNamespace("netherite_sword_smithing"), new SmithingRecipe(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE, Items.DIAMOND_SWORD, Items.NETHERITE_INGOT, Items.NETHERITE_SWORD)));
    public Optional<RecipeHolder<SmithingRecipe>> getRecipeFor(RecipeType<SmithingRecipe> type, SmithingRecipeInput input, Level level) { return smithing.stream().filter(r -> r.value().matches(input)).findFirst(); }
    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) { return smithing.stream().filter(r -> r.id().equals(id)).findFirst().map(r -> r); }
}
