// Stand-in of Minecraft's ServerLevel (see README).
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.resources.*;
import net.minecraft.server.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.entity.*;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) { super(false, dimension); this.server = server; }
    @Override public MinecraftServer getServer() { return server; }
    public List<ServerPlayer> players() { return entities.stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList(); }
    /**
     * Ticks only block entities still at their position; no entities, blocks or weather.
     */
    public void tick() { for (BlockEntity entity : blockEntities()) if (getBlockEntity(entity.getBlockPos()) == entity) entity.tickInLevel(); }
}
