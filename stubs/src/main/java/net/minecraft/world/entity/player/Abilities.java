// Stand-in of Minecraft's player Abilities (see README).
package net.minecraft.world.entity.player;

public class Abilities { public boolean instabuild, invulnerable; }
