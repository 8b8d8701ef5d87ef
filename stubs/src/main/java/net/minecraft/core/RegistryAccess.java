// Stand-in of Minecraft's RegistryAccess (see README): the built-in registries plus the enchantments.
package net.minecraft.core;

import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.world.item.enchantment.*;

public final class RegistryAccess implements HolderLookup.Provider {
    public static final RegistryAccess INSTANCE = new RegistryAccess();
    @SuppressWarnings("unchecked")
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        // Enchantments here are static, not loaded per world from data packs.
        if (key.equals(Registries.ENCHANTMENT)) return (Registry<E>) Enchantments.REGISTRY;
        return (Registry<E>) BuiltInRegistries.byKey(key);
    }
}
