// Stand-in of Minecraft's SoundSource for the host (see README).
package net.minecraft.sounds;

public enum SoundSource { MASTER, BLOCKS, NEUTRAL, PLAYERS }
