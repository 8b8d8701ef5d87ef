// Stand-in of the realmcouncil mod's council data (see README).
package pt.realmcouncil;

import java.nio.file.*;
import java.util.*;
import net.minecraft.server.*;
import net.minecraft.world.level.storage.*;

public final class CouncilData {
    private static final Map<Path, CouncilData> DATA = new HashMap<>();
    public final State state = new State();
    public static final class State { public Mandate mandate; }
    public static final class Mandate {
        public final UUID playerId; public final String name; public final long claimedAt, beginsAt, endsAt;
        public Mandate(UUID playerId, String name, long claimedAt, long beginsAt, long endsAt) { this.playerId = playerId; this.name = name; this.claimedAt = claimedAt; this.beginsAt = beginsAt; this.endsAt = endsAt; }
    }
    public static synchronized CouncilData get(MinecraftServer server) { return DATA.computeIfAbsent(server.getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize(), w -> new CouncilData()); }
    /** Host helper: the player claims, now, the mandate for beginsAt..endsAt (epoch ms). */
    public static void appoint(MinecraftServer server, UUID id, String name, long beginsAt, long endsAt) { get(server).state.mandate = new Mandate(id, name, System.currentTimeMillis(), beginsAt, endsAt); }
    public static void clear(MinecraftServer server) { get(server).state.mandate = null; }
}
