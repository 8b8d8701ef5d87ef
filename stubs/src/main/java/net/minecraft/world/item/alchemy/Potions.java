// Stand-in of Minecraft's Potions for the host (see README).
package net.minecraft.world.item.alchemy;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class Potions {
    public static final Holder<Potion> WATER = register("water"), MUNDANE = register("mundane"), AWKWARD = register("awkward"),
            SWIFTNESS = register("swiftness", new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 3600)), STRENGTH = register("strength", new MobEffectInstance(MobEffects.DAMAGE_BOOST, 3600));
    private static Holder<Potion> register(String id, MobEffectInstance... effects) {
        return BuiltInRegistries.POTION.wrapAsHolder(BuiltInRegistries.POTION.register(ResourceLocation.withDefaultNamespace(id), new Potion(id, List.of(effects))));
    }
}
