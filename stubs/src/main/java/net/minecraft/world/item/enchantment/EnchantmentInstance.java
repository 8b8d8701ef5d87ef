// Stand-in of Minecraft's EnchantmentInstance (see README).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.*;

/**
 * Carries no weight for weighted picks, unlike Minecraft's.
 */
public class EnchantmentInstance {
    public final Holder<Enchantment> enchantment; public final int level;
    public EnchantmentInstance(Holder<Enchantment> enchantment, int level) { this.enchantment = enchantment; this.level = level; }
    @Override public String toString() { return enchantment.getRegisteredName() + ":" + level; }
}
