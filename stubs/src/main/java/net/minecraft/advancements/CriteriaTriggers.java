// Stand-in of Minecraft's advancement triggers (see README): each trigger records what it was given on the player.
package net.minecraft.advancements;

import net.minecraft.core.*;
import net.minecraft.server.level.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.alchemy.*;

public final class CriteriaTriggers {
    public static final EnchantedItem ENCHANTED_ITEM = new EnchantedItem();
    public static final BrewedPotion BREWED_POTION = new BrewedPotion();
    public static final class EnchantedItem { public void trigger(ServerPlayer player, ItemStack stack, int levels) { player.triggered.add("enchanted_item:" + stack.getItem() + ":" + levels); } }
    public static final class BrewedPotion { public void trigger(ServerPlayer player, Holder<Potion> potion) { player.triggered.add("brewed_potion:" + potion.getRegisteredName()); } }
}
