// Stand-in of Minecraft's ItemStack (see README): item, count and data components, saved through NBT and its codecs.
package net.minecraft.world.item;

import com.mojang.serialization.*;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.component.*;
import net.minecraft.core.registries.*;
import net.minecraft.nbt.*;
import net.minecraft.network.chat.*;
import net.minecraft.resources.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.level.*;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);
    public static final Codec<ItemStack> CODEC = Codec.of(ItemStack::write, ItemStack::read);
    public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.of(s -> s.isEmpty() ? new LinkedHashMap<>() : write(s), o -> o instanceof Map<?, ?> m && m.isEmpty() ? EMPTY : read(o));
    private final Item item; private int count; private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.asItem(); this.count = count; }
    private static Object write(ItemStack s) {
        if (s.isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        Map<String, Object> out = new LinkedHashMap<>(), parts = new TreeMap<>();
        out.put("id", BuiltInRegistries.ITEM.getKey(s.item).toString()); out.put("count", s.count);
        s.components.forEach((type, value) -> parts.put(type.id(), write(type, value)));
        if (!parts.isEmpty()) out.put("components", parts);
        return out;
    }
    @SuppressWarnings("unchecked") private static <T> Object write(DataComponentType<T> type, Object value) { return type.codec().write((T) value); }
    private static ItemStack read(Object plain) {
        Map<?, ?> map = (Map<?, ?>) plain;
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse((String) map.get("id")));
        int count = map.containsKey("count") ? ((Number) map.get("count")).intValue() : 1;
        if (item == null || item == Items.AIR || count < 1 || count > 99) throw new IllegalArgumentException("Invalid item stack " + plain);
        ItemStack stack = new ItemStack(item, count);
        if (map.get("components") instanceof Map<?, ?> parts) parts.forEach((k, v) -> {
            DataComponentType<?> type = DataComponents.BY_ID.get(k);
            if (type == null) throw new IllegalArgumentException("Unknown component " + k);
            stack.components.put(type, type.codec().read(v));
        });
        return stack;
    }
    public Tag save(HolderLookup.Provider registries) { return CODEC.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), this).getOrThrow(); }
    /**
     * A failed parse gives empty silently here; Minecraft logs the error.
     */
    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) { return CODEC.parse(registries.createSerializationContext(NbtOps.INSTANCE), tag).result(); }
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) { return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY); }
    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void grow(int n) { count += n; }
    public void shrink(int n) { count -= n; }
    public ItemStack split(int n) { int taken = Math.min(n, getCount()); ItemStack out = copyWithCount(taken); shrink(taken); return out; }
    public ItemStack copy() { return copyWithCount(getCount()); }
    public ItemStack copyWithCount(int n) { if (isEmpty()) return EMPTY; ItemStack out = new ItemStack(item, n); out.components.putAll(components); return out; }
    public ItemStack transmuteCopy(ItemLike other, int n) { ItemStack out = new ItemStack(other, n); out.components.putAll(components); return out; }
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }
    @SuppressWarnings("unchecked") public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }
    public <T> T getOrDefault(DataComponentType<T> type, T fallback) { T value = get(type); return value == null ? fallback : value; }
    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }
    public <T> void set(DataComponentType<T> type, T value) { if (value == null) components.remove(type); else components.put(type, value); }
    public void remove(DataComponentType<?> type) { components.remove(type); }
    public boolean isDamageableItem() { return getItem().getMaxDamage() > 0; }
    public int getMaxDamage() { return getItem().getMaxDamage(); }
    public int getDamageValue() { return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, Math.max(0, getMaxDamage())); }
    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.clamp(damage, 0, getMaxDamage())); }
    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }
    public boolean isEnchantable() { return getItem().isEnchantable(this); }
    public boolean isEnchanted() { return !getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty(); }
    public boolean hasCraftingRemainingItem() { return getItem().hasCraftingRemainingItem(); }
    public ItemStack getCraftingRemainingItem() { return hasCraftingRemainingItem() ? new ItemStack(getItem().getCraftingRemainingItem()) : EMPTY; }
    /**
     * Only a custom name overrides here; Minecraft also checks the item-name component before the
     * item's own name.
     */
    public Component getHoverName() { Component name = get(DataComponents.CUSTOM_NAME); return name != null ? name : getItem().getName(this); }
    /**
     * The amount is ignored here; Minecraft first awards the crafted stat by that amount, then
     * calls the item.
     */
    public void onCraftedBy(Level level, Player player, int amount) { getItem().onCraftedBy(this, level, player); }
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) { return a.is(b.getItem()) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components)); }
    public static boolean matches(ItemStack a, ItemStack b) { return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b); }
    @Override public String toString() { return getCount() + " " + getItem() + (components.isEmpty() ? "" : " " + components); }
    /**
     * Hashes item and count while equals stays identity. Minecraft's ItemStack overrides neither,
     * and hashes item and components only through hashItemAndComponents.
     */
    @Override public int hashCode() { return Objects.hash(getItem(), getCount()); }
}
