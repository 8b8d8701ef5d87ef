// Stand-in of Minecraft's SmithingRecipeInput (see README).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.*;

public record SmithingRecipeInput(ItemStack template, ItemStack base, ItemStack addition) {}
