// Stand-in of Minecraft's SmithingRecipeInput for the host (see README).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public record SmithingRecipeInput(ItemStack template, ItemStack base, ItemStack addition) {}
