// Stand-in of Minecraft's EnchantmentHelper (see README).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.component.*;
import net.minecraft.world.item.*;

public final class EnchantmentHelper {
    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) { return stack.getOrDefault(stack.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY); }
    public static void setEnchantments(ItemStack stack, ItemEnchantments enchantments) { stack.set(stack.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS, enchantments.isEmpty() && !stack.is(Items.ENCHANTED_BOOK) ? null : enchantments); }
}
