// Stand-in of Minecraft's SoundType (see README).
package net.minecraft.world.level.block;

public record SoundType(String name) {
    public static final SoundType STONE = new SoundType("stone"), WOOD = new SoundType("wood"), METAL = new SoundType("metal"), GLASS = new SoundType("glass"), ANVIL = new SoundType("anvil");
}
