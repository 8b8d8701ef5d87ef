// Stand-in of the kingdomtreasury mod's villager trade API (see README).
package pt.crownledger.api;

import java.util.*;
import net.minecraft.server.*;
import pt.crownledger.*;

public final class CrownVillagerApi {
    public static final int VERSION = 1;
    private CrownVillagerApi() {}
    public static void preflight(MinecraftServer server, UUID id, UUID payer, long amount) { Ledger.get(server).preflight(id, payer, amount); }
    public static void credit(MinecraftServer server, UUID id, UUID payer, long amount) { Ledger.get(server).credit(id, payer, amount, "trade"); }
    public static void policy(MinecraftServer server, UUID id, UUID actor, int rate, long at) { Ledger.get(server).policy(id, actor, "rate " + rate, at); }
}
