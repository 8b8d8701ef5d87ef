// Stand-in of the kingdomtreasury mod's ledger (see README).
package pt.crownledger;

import java.nio.file.*;
import java.util.*;
import net.minecraft.server.*;
import net.minecraft.world.level.storage.*;

public final class Ledger {
    private static final Map<Path, Ledger> LEDGERS = new HashMap<>();
    /** Host switch: the treasury refuses this many next calls. */
    public static int refuse;
    public final Map<UUID, Long> credits = new LinkedHashMap<>();
    public final Map<UUID, String> policies = new LinkedHashMap<>();
    public final List<String> lines = new ArrayList<>();
    public static synchronized Ledger get(MinecraftServer server) { return LEDGERS.computeIfAbsent(server.getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize(), w -> new Ledger()); }
    public static String describe(MinecraftServer server) { Ledger l = get(server); return "treasury " + l.balance() + " from " + l.credits.size() + " credits " + l.lines + " policies " + l.policies.values(); }
    public long balance() { return credits.values().stream().mapToLong(Long::longValue).sum(); }
    public void preflight(UUID id, UUID payer, long amount) {
        open();
        if (amount <= 0 || credits.containsKey(id)) throw new IllegalStateException("treasury refuses " + id + " of " + amount);
    }
    public void credit(UUID id, UUID payer, long amount, String kind) {
        if (credits.containsKey(id)) return;
        preflight(id, payer, amount); credits.put(id, amount); lines.add(kind + " " + amount + " from " + payer);
    }
    public void policy(UUID id, UUID actor, String change, long at) { open(); policies.putIfAbsent(id, change + " by " + actor + " at " + at); }
    private static void open() { if (refuse > 0) { refuse--; throw new IllegalStateException("treasury refused the call"); } }
}
