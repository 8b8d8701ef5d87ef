// Stand-in of Minecraft's LevelStorageSource (see README): one world folder.
package net.minecraft.world.level.storage;

import java.io.*;
import java.nio.file.*;
import net.minecraft.core.*;
import net.minecraft.nbt.*;

public class LevelStorageSource {
    public static class LevelStorageAccess {
        private final Path levelDirectory;
        public LevelStorageAccess(Path levelDirectory) { this.levelDirectory = levelDirectory; try { Files.createDirectories(levelDirectory); } catch (IOException e) { throw new UncheckedIOException(e); } }
        public Path getLevelPath(LevelResource resource) { return levelDirectory.resolve(resource.getId()).normalize(); }
        public void saveDataTag(RegistryAccess registries, WorldData data, CompoundTag hostPlayer) {
            CompoundTag root = new CompoundTag(); root.put("Data", data.createTag(registries, hostPlayer));
            try {
                Path temp = Files.createTempFile(levelDirectory, "level", ".dat");
                NbtIo.writeCompressed(root, temp);
                // Keeps no level.dat_old backup, unlike Minecraft, which saves the previous
                // level.dat as one.
                Files.move(temp, getLevelPath(LevelResource.LEVEL_DATA_FILE), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException e) { throw new UncheckedIOException(e); }
        }
    }
}
