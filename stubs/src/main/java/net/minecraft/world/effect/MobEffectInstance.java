// Stand-in of Minecraft's MobEffectInstance (see README).
package net.minecraft.world.effect;

import net.minecraft.core.*;

public record MobEffectInstance(Holder<MobEffect> getEffect, int getDuration, int getAmplifier, boolean isAmbient, boolean isVisible) {
    public MobEffectInstance(Holder<MobEffect> effect, int duration) { this(effect, duration, 0, false, true); }
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    /**
     * Differs from Minecraft's text, which uses the description id.
     */
    @Override public String toString() { return getEffect.getRegisteredName() + " x " + (getAmplifier + 1) + ", " + getDuration + " ticks"; }
}
