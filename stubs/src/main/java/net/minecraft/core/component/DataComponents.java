// Stand-in of Minecraft's DataComponents (see README): the components the mod and the stand-in rules read.
package net.minecraft.core.component;

import com.mojang.serialization.*;
import java.util.*;
import net.minecraft.network.chat.*;
import net.minecraft.world.item.alchemy.*;
import net.minecraft.world.item.enchantment.*;

public final class DataComponents {
    public static final Map<String, DataComponentType<?>> BY_ID = new LinkedHashMap<>();
    public static final DataComponentType<Integer> DAMAGE = register("minecraft:damage", Codec.INT);
    public static final DataComponentType<Integer> REPAIR_COST = register("minecraft:repair_cost", Codec.INT);
    /**
     * Keeps only the plain text, unlike Minecraft's JSON text codec, so style and translation keys
     * are lost.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = register("minecraft:custom_name", Codec.STRING.xmap(Component::literal, Component::getString));
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("minecraft:enchantments", ItemEnchantments.CODEC);
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = register("minecraft:stored_enchantments", ItemEnchantments.CODEC);
    public static final DataComponentType<PotionContents> POTION_CONTENTS = register("minecraft:potion_contents", PotionContents.CODEC);
    private static <T> DataComponentType<T> register(String id, Codec<T> codec) { DataComponentType<T> type = new DataComponentType<>(id, codec); BY_ID.put(id, type); return type; }
}
