// Stand-in of Minecraft's RecipeHolder for the host (see README).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public record RecipeHolder<T>(ResourceLocation id, T value) {}
