// Stand-in of Minecraft's MobEffects (see README).
package net.minecraft.world.effect;

import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;

public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = register("speed"), DIG_SPEED = register("haste"), DAMAGE_RESISTANCE = register("resistance"), JUMP = register("jump_boost"), DAMAGE_BOOST = register("strength"), REGENERATION = register("regeneration");
    private static Holder<MobEffect> register(String id) {
        MobEffect effect = BuiltInRegistries.MOB_EFFECT.register(ResourceLocation.withDefaultNamespace(id), new MobEffect("effect.minecraft." + id));
        return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect);
    }
}
