// Stand-in of Minecraft's MobEffect for the host (see README).
package net.minecraft.world.effect;

public record MobEffect(String getDescriptionId) {}
