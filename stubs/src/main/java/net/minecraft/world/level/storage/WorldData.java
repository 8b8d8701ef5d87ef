// Stand-in of Minecraft's WorldData (see README): the level name and the data tag of level.dat.
package net.minecraft.world.level.storage;

import net.minecraft.core.*;
import net.minecraft.nbt.*;

public class WorldData {
    private final String levelName;
    public WorldData(String levelName) { this.levelName = levelName; }
    public CompoundTag createTag(RegistryAccess registries, CompoundTag hostPlayer) {
        CompoundTag data = new CompoundTag(); data.putString("LevelName", levelName); data.putInt("version", 19133);
        if (hostPlayer != null) data.put("Player", hostPlayer);
        return data;
    }
}
