// Stand-in of the kingdomtreasury mod's economy service API (see README).
package pt.crownledger.api;

import java.util.*;
import net.minecraft.server.*;
import pt.crownledger.*;

public final class CrownEconomyApi {
    public static final int VERSION = 1;
    private CrownEconomyApi() {}
    public static void preflight(MinecraftServer server, UUID id, UUID payer, long amount, String kind) { Ledger.get(server).preflight(id, payer, amount); }
    public static void credit(MinecraftServer server, UUID id, UUID payer, long amount, String kind) { Ledger.get(server).credit(id, payer, amount, kind); }
    public static void policy(MinecraftServer server, UUID id, UUID actor, String kind, String old, String next, long at) { Ledger.get(server).policy(id, actor, kind + " " + old + " -> " + next, at); }
}
