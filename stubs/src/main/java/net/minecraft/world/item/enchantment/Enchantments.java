// Stand-in of Minecraft's enchantment data (see README): the enchantment registry with a few entries.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.network.chat.*;
import net.minecraft.resources.*;
import net.minecraft.world.item.*;

public final class Enchantments {
    public static final Registry<Enchantment> REGISTRY = new Registry<>(Registries.ENCHANTMENT);
    public static final Holder<Enchantment> SHARPNESS = register("sharpness", 10, 5, 1, 11, s -> s.getMaxDamage() > 0);
    public static final Holder<Enchantment> UNBREAKING = register("unbreaking", 5, 3, 5, 8, s -> s.getMaxDamage() > 0);
    public static final Holder<Enchantment> MENDING = register("mending", 2, 1, 25, 25, s -> s.getMaxDamage() > 0);
    /**
     * Every enchantment here fits any book and any item with durability, wider than Minecraft's
     * per-enchantment item tags.
     */
    private static Holder<Enchantment> register(String id, int weight, int max, int base, int perLevel, java.util.function.Predicate<ItemStack> fits) {
        ResourceLocation key = ResourceLocation.withDefaultNamespace(id);
        REGISTRY.register(key, new Enchantment(Component.translatable("enchantment.minecraft." + id), weight, max, base, perLevel, s -> s.is(Items.BOOK) || fits.test(s)));
        return REGISTRY.getHolder(key).orElseThrow();
    }
}
