// Stand-in of Minecraft's MobEffect (see README).
package net.minecraft.world.effect;

public record MobEffect(String getDescriptionId) {}
