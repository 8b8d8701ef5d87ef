// Stand-in of Minecraft's Enchantment (see README): weight, levels, costs and the items it fits.
package net.minecraft.world.item.enchantment;

import java.util.function.*;
import net.minecraft.core.*;
import net.minecraft.network.chat.*;
import net.minecraft.world.item.*;

public record Enchantment(Component description, int weight, int maxLevel, int minBase, int minPerLevel, Predicate<ItemStack> fits) {
    public int getWeight() { return weight; }
    public int getMaxLevel() { return maxLevel; }
    public int getMinCost(int level) { return minBase + (level - 1) * minPerLevel; }
    public boolean canEnchant(ItemStack stack) { return fits.test(stack); }
    /**
     * Builds the name without Minecraft's gray coloring, or red for curses.
     */
    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        MutableComponent name = enchantment.value().description().copy();
        if (level != 1 || enchantment.value().maxLevel() != 1) name.append(" ").append(Component.translatable("enchantment.level." + level));
        return name;
    }
}
