// Stand-in of NeoForge's CommonHooks (see README).
package net.neoforged.neoforge.common;

import java.util.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.*;
import net.neoforged.neoforge.event.entity.player.*;

public final class CommonHooks {
    public static float onAnvilRepair(Player player, ItemStack output, ItemStack left, ItemStack right) { return NeoForge.EVENT_BUS.post(new PlayerEvent.AnvilRepair(player, left, right, output)).breakChance; }
    public static void onPlayerEnchantItem(Player player, ItemStack stack, List<EnchantmentInstance> enchantments) { NeoForge.EVENT_BUS.post(new PlayerEvent.EnchantItem(player, stack, enchantments)); }
}
