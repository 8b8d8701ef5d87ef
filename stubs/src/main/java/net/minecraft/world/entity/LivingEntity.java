// Stand-in of Minecraft's LivingEntity (see README): effects, age, sleep and hands.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.util.*;
import net.minecraft.world.*;
import net.minecraft.world.effect.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>(); private final RandomSource random = RandomSource.create();
    private boolean baby, sleeping;
    protected LivingEntity(EntityType<?> type, Level level) { super(type, level); }
    public boolean isBaby() { return baby; }
    public void setBaby(boolean baby) { this.baby = baby; }
    public boolean isSleeping() { return sleeping; }
    public void setSleeping(boolean sleeping) { this.sleeping = sleeping; }
    public RandomSource getRandom() { return random; }
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.getEffect());
        // Drops the weaker effect outright; Minecraft keeps a longer lower-amplifier effect hidden
        // beneath the stronger one.
        if (old != null && (old.getAmplifier() > effect.getAmplifier() || old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration())) return false;
        effects.put(effect.getEffect(), effect); return true;
    }
    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }
    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }
    /** Counts the effects down by the given ticks and drops those that ran out. */
    public void tickEffects(int ticks) { effects.replaceAll((k, e) -> new MobEffectInstance(k, e.getDuration() - ticks, e.getAmplifier(), e.isAmbient(), e.isVisible())); effects.values().removeIf(e -> e.getDuration() <= 0); }
    /**
     * Always empty here; Minecraft returns the held item.
     */
    public ItemStack getItemInHand(InteractionHand hand) { return ItemStack.EMPTY; }
    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
}
