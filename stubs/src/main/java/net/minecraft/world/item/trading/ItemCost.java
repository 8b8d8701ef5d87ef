// Stand-in of Minecraft's ItemCost (see README): an item and a count; any components match.
package net.minecraft.world.item.trading;

import com.mojang.serialization.*;
import java.util.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;

public record ItemCost(Item item, int count) {
    public static final Codec<ItemCost> CODEC = Codec.of(c -> { Map<String, Object> m = new LinkedHashMap<>(); m.put("id", BuiltInRegistries.ITEM.getKey(c.item).toString()); m.put("count", c.count); return m; },
            o -> { Map<?, ?> m = (Map<?, ?>) o; return new ItemCost(BuiltInRegistries.ITEM.get(ResourceLocation.parse((String) m.get("id"))), ((Number) m.get("count")).intValue()); });
    public ItemCost(ItemLike item, int count) { this(item.asItem(), count); }
    public ItemStack itemStack() { return new ItemStack(item, count); }
    /**
     * Matches on the item alone, where Minecraft also requires the cost's component predicate to
     * match.
     */
    public boolean test(ItemStack stack) { return stack.is(item); }
}
