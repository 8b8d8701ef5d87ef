// Stand-in of Minecraft's WorldData for the host (see README): the level name and the data tag of level.dat.
package net.minecraft.world.level.storage;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;

public class WorldData {
    private final String levelName;
    public WorldData(String levelName) { this.levelName = levelName; }
    public String getLevelName() { return levelName; }
    public CompoundTag createTag(RegistryAccess registries, CompoundTag hostPlayer) {
        CompoundTag data = new CompoundTag(); data.putString("LevelName", levelName); data.putInt("version", 19133);
        if (hostPlayer != null) data.put("Player", hostPlayer);
        return data;
    }
}
