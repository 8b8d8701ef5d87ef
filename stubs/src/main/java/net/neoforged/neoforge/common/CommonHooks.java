// Stand-in of NeoForge's CommonHooks for the host (see README).
package net.neoforged.neoforge.common;

import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public final class CommonHooks {
    public static float onAnvilRepair(Player player, ItemStack output, ItemStack left, ItemStack right) { return NeoForge.EVENT_BUS.post(new PlayerEvent.AnvilRepair(player, left, right, output)).breakChance; }
    public static void onPlayerEnchantItem(Player player, ItemStack stack, List<EnchantmentInstance> enchantments) { NeoForge.EVENT_BUS.post(new PlayerEvent.EnchantItem(player, stack, enchantments)); }
}
