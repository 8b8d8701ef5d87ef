// Stand-in of Minecraft's PlayerList (see README): logins, logouts, respawns and the player files.
package net.minecraft.server.players;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import net.minecraft.nbt.*;
import net.minecraft.server.*;
import net.minecraft.server.level.*;
import net.minecraft.world.level.storage.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.event.entity.player.*;

public class PlayerList {
    private final MinecraftServer server; private final List<ServerPlayer> players = new ArrayList<>();
    public PlayerList(MinecraftServer server) { this.server = server; }
    /**
     * Returns an immutable copy, unlike Minecraft, which returns its live list.
     */
    public List<ServerPlayer> getPlayers() { return List.copyOf(players); }
    public ServerPlayer getPlayer(UUID id) { return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null); }
    private Path file(ServerPlayer player) { return server.getWorldPath(LevelResource.PLAYER_DATA_DIR).resolve(player.getUUID() + ".dat"); }
    protected void save(ServerPlayer player) {
        try {
            Path dir = server.getWorldPath(LevelResource.PLAYER_DATA_DIR); Files.createDirectories(dir);
            Path temp = Files.createTempFile(dir, player.getUUID() + "-", ".dat");
            NbtIo.writeCompressed(player.saveWithoutId(new CompoundTag()), temp);
            Files.move(temp, file(player), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }
    public void placeNewPlayer(ServerPlayer player) {
        try { if (Files.isRegularFile(file(player))) player.load(NbtIo.readCompressed(file(player), NbtAccounter.unlimitedHeap())); } catch (IOException e) { throw new UncheckedIOException(e); }
        players.add(player); server.overworld().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }
    public void remove(ServerPlayer player) {
        if (!players.contains(player)) return;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.closeContainer(); save(player); players.remove(player); player.level().removeEntity(player);
    }
    public ServerPlayer respawn(ServerPlayer old, boolean keepEverything) {
        ServerPlayer next = new ServerPlayer(server, server.overworld(), old.getGameProfile());
        next.restoreFrom(old, keepEverything);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(next, old, !keepEverything));
        // Always respawns in the overworld at the old position; Minecraft uses the player's
        // respawn point.
        players.set(players.indexOf(old), next); old.level().removeEntity(old); server.overworld().addFreshEntity(next);
        return next;
    }
}
