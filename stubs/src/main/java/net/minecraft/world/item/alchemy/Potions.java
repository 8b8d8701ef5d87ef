// Stand-in of Minecraft's Potions (see README).
package net.minecraft.world.item.alchemy;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.world.effect.*;

/**
 * Registers only five of Minecraft's potions.
 */
public final class Potions {
    public static final Holder<Potion> WATER = register("water"), MUNDANE = register("mundane"), AWKWARD = register("awkward"),
            SWIFTNESS = register("swiftness", new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 3600)), STRENGTH = register("strength", new MobEffectInstance(MobEffects.DAMAGE_BOOST, 3600));
    private static Holder<Potion> register(String id, MobEffectInstance... effects) {
        return BuiltInRegistries.POTION.wrapAsHolder(BuiltInRegistries.POTION.register(ResourceLocation.withDefaultNamespace(id), new Potion(id, List.of(effects))));
    }
}
