// Stand-in of Minecraft's LevelResource (see README).
package net.minecraft.world.level.storage;

public record LevelResource(String getId) {
    public static final LevelResource PLAYER_DATA_DIR = new LevelResource("playerdata"), LEVEL_DATA_FILE = new LevelResource("level.dat"), ROOT = new LevelResource(".");
}
