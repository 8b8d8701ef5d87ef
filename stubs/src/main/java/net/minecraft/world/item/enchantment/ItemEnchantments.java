// Stand-in of Minecraft's ItemEnchantments (see README).
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.*;
import it.unimi.dsi.fastutil.objects.*;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.resources.*;

/**
 * Keeps levels only, without Minecraft's show-in-tooltip flag, so equals, the codec and Mutable
 * carry no tooltip state.
 */
public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());
    public static final Codec<ItemEnchantments> CODEC = Codec.of(e -> { Map<String, Object> out = new LinkedHashMap<>(); e.levels.forEach((h, l) -> out.put(h.getRegisteredName(), l)); return out; },
            o -> { Object2IntLinkedOpenHashMap<Holder<Enchantment>> m = new Object2IntLinkedOpenHashMap<>(); ((Map<?, ?>) o).forEach((k, v) -> m.put(Enchantments.REGISTRY.getHolder(ResourceLocation.parse((String) k)).orElseThrow(), ((Number) v).intValue())); return new ItemEnchantments(m); });
    private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels;
    private ItemEnchantments(Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels) { this.levels = levels; }
    public int getLevel(Holder<Enchantment> enchantment) { return levels.getInt(enchantment); }
    public Set<Holder<Enchantment>> keySet() { return levels.keySet(); }
    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() { return levels.object2IntEntrySet(); }
    public int size() { return levels.size(); }
    public boolean isEmpty() { return levels.isEmpty(); }
    @Override public boolean equals(Object o) { return o instanceof ItemEnchantments e && levels.equals(e.levels); }
    @Override public int hashCode() { return levels.hashCode(); }
    @Override public String toString() { return "ItemEnchantments" + levels; }
    public static final class Mutable {
        private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels;
        public Mutable(ItemEnchantments from) { levels = new Object2IntLinkedOpenHashMap<>(from.levels); }
        public void set(Holder<Enchantment> e, int level) { if (level <= 0) levels.removeInt(e); else levels.put(e, Math.min(level, 255)); }
        public void upgrade(Holder<Enchantment> e, int level) { if (level > 0) levels.put(e, Math.min(Math.max(level, levels.getInt(e)), 255)); }
        public int getLevel(Holder<Enchantment> e) { return levels.getInt(e); }
        public Set<Holder<Enchantment>> keySet() { return levels.keySet(); }
        public ItemEnchantments toImmutable() { return levels.isEmpty() ? EMPTY : new ItemEnchantments(new Object2IntLinkedOpenHashMap<>(levels)); }
    }
}
