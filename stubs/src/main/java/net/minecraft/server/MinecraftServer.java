// Stand-in of Minecraft's MinecraftServer (see README): one level, its players, the world folder and the tick count.
package net.minecraft.server;

import com.mojang.authlib.*;
import java.nio.file.*;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.server.level.*;
import net.minecraft.server.players.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.storage.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.event.tick.*;

public class MinecraftServer {
    private final LevelStorageSource.LevelStorageAccess storageSource;
    private final PlayerList playerList = new PlayerList(this);
    private final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
    /**
     * The thread that builds the server counts as the server thread.
     */
    private final WorldData worldData; private final Thread serverThread = Thread.currentThread();
    private final Map<UUID, Integer> ops = new HashMap<>(); private GameProfile singleplayerProfile; private int tickCount;
    public MinecraftServer(Path worldFolder) { storageSource = new LevelStorageSource.LevelStorageAccess(worldFolder); worldData = new WorldData(worldFolder.getFileName().toString()); }
    public PlayerList getPlayerList() { return playerList; }
    public ServerLevel overworld() { return overworld; }
    public Path getWorldPath(LevelResource resource) { return storageSource.getLevelPath(resource); }
    public boolean isSameThread() { return Thread.currentThread() == serverThread; }
    public int getTickCount() { return tickCount; }
    public RegistryAccess registryAccess() { return RegistryAccess.INSTANCE; }
    public WorldData getWorldData() { return worldData; }
    public void setSingleplayerProfile(GameProfile profile) { singleplayerProfile = profile; }
    public boolean isSingleplayerOwner(GameProfile profile) { return profile.equals(singleplayerProfile); }
    public int getProfilePermissions(GameProfile profile) { return ops.getOrDefault(profile.getId(), 0); }
    public void setOp(GameProfile profile, int level) { if (level > 0) ops.put(profile.getId(), level); else ops.remove(profile.getId()); }
    /**
     * Posts only the Post tick event, no Pre, and ticks just the overworld's block entities.
     */
    public void tickServer() { tickCount++; overworld.tick(); NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this)); }
}
