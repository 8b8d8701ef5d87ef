// Stand-in of NeoForge's player events (see README).
package net.neoforged.neoforge.event.entity.player;

import java.util.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.*;
import net.neoforged.bus.api.*;

public class PlayerEvent extends Event {
    private final Player player;
    public PlayerEvent(Player player) { this.player = player; }
    public Player getEntity() { return player; }
    public static class PlayerLoggedInEvent extends PlayerEvent { public PlayerLoggedInEvent(Player p) { super(p); } }
    public static class PlayerLoggedOutEvent extends PlayerEvent { public PlayerLoggedOutEvent(Player p) { super(p); } }
    public static class Clone extends PlayerEvent {
        private final Player original; private final boolean wasDeath;
        /**
         * Stores wasDeath but gives no getter for it, unlike NeoForge's Clone, which offers
         * isWasDeath.
         */
        public Clone(Player next, Player original, boolean wasDeath) { super(next); this.original = original; this.wasDeath = wasDeath; }
        public Player getOriginal() { return original; }
    }
    /** Stand-in of AnvilRepairEvent: listeners may change the chance that the anvil is damaged (vanilla 12%). */
    public static class AnvilRepair extends PlayerEvent {
        /**
         * Public fields here replace NeoForge's getters and setBreakChance.
         */
        public final ItemStack left, right, output; public float breakChance = 0.12F;
        public AnvilRepair(Player p, ItemStack left, ItemStack right, ItemStack output) { super(p); this.left = left; this.right = right; this.output = output; }
    }
    /** Stand-in of PlayerEnchantItemEvent. */
    public static class EnchantItem extends PlayerEvent {
        public final ItemStack stack; public final List<EnchantmentInstance> enchantments;
        public EnchantItem(Player p, ItemStack stack, List<EnchantmentInstance> enchantments) { super(p); this.stack = stack; this.enchantments = enchantments; }
    }
}
