// Stand-in of Minecraft's RegistryAccess for the host (see README): the built-in registries plus the enchantments.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantments;

public final class RegistryAccess implements HolderLookup.Provider {
    public static final RegistryAccess INSTANCE = new RegistryAccess();
    @SuppressWarnings("unchecked")
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        if (key.equals(Registries.ENCHANTMENT)) return (Registry<E>) Enchantments.REGISTRY;
        return (Registry<E>) BuiltInRegistries.byKey(key);
    }
}
