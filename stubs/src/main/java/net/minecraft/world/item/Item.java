// Stand-in of Minecraft's Item (see README): stack size, durability, repair material, enchantability.
package net.minecraft.world.item;

import java.util.*;
import java.util.function.*;
import net.minecraft.core.component.*;
import net.minecraft.core.registries.*;
import net.minecraft.network.chat.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.level.*;

public class Item implements ItemLike {
    public static class Properties {
        int maxStack = 64, durability, enchantability; Supplier<Item> repairItem, remainder;
        public Properties stacksTo(int n) { maxStack = n; return this; }
        public Properties durability(int n) { durability = n; maxStack = 1; return this; }
        /** Stand-in of tiers and armour materials: the item that repairs this one and its enchantment value. */
        public Properties material(Supplier<Item> repair, int enchantability) { repairItem = repair; this.enchantability = enchantability; return this; }
        public Properties craftRemainder(Supplier<Item> item) { remainder = item; return this; }
    }
    private final Properties properties;
    public Item(Properties properties) { this.properties = properties; }
    public Item asItem() { return this; }
    public int getDefaultMaxStackSize() { return properties.maxStack; }
    public int getMaxDamage() { return properties.durability; }
    public int getEnchantmentValue() { return properties.enchantability; }
    public boolean isEnchantable(ItemStack stack) { return stack.getCount() == 1 && (properties.enchantability > 0 || this == Items.BOOK) && !stack.isEnchanted(); }
    public boolean isValidRepairItem(ItemStack stack, ItemStack repair) { return properties.repairItem != null && repair.is(properties.repairItem.get()); }
    public boolean hasCraftingRemainingItem() { return properties.remainder != null; }
    public Item getCraftingRemainingItem() { return properties.remainder == null ? null : properties.remainder.get(); }
    public String getDescriptionId() { var id = BuiltInRegistries.ITEM.getKey(this); return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath(); }
    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }
    /**
     * Awards a stat keyed by the item id here; Minecraft's Item.onCraftedBy awards nothing, and
     * ItemStack counts the crafted stat.
     */
    public void onCraftedBy(ItemStack stack, Level level, Player player) { player.awardStat(BuiltInRegistries.ITEM.getKey(this)); }
    public ItemStack applyEnchantments(ItemStack stack, List<EnchantmentInstance> enchantments) {
        ItemStack out = stack.is(Items.BOOK) ? stack.transmuteCopy(Items.ENCHANTED_BOOK, 1) : stack.copy();
        var type = out.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(out.getOrDefault(type, ItemEnchantments.EMPTY));
        for (EnchantmentInstance e : enchantments) mutable.upgrade(e.enchantment, e.level);
        out.set(type, mutable.toImmutable()); return out;
    }
    @Override public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }
}
