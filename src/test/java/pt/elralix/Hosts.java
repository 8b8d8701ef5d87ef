package pt.elralix;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import host.Host;
import host.Main;
import java.nio.file.Path;
import java.util.List;
import pt.elralix.network.TradeNetwork;
import pt.elralix.network.TradePackets;

/** Starts the host stand-in for a test and speaks to the mod as its client does. */
public final class Hosts {
    private Hosts() {}
    public static Host start(Path world, String... mods) { return new Host(world, List.of(mods)); }
    /** Runs host commands, one a line; answers the last one's reply. */
    public static String run(Host host, String... commands) { String out = ""; for (String c : commands) out = Main.run(host, c); return out; }
    /** The last snapshot the server sent to the player. */
    public static JsonObject snapshot(Host host) { return JsonParser.parseString(((TradePackets.Snapshot) host.player.lastPayload).json()).getAsJsonObject(); }
    /** Sends a request as the screens do, with the nonce and quote of the last snapshot, and answers the next snapshot. */
    public static JsonObject request(Host host, String operation, JsonObject body) {
        JsonObject last = snapshot(host); body.add("nonce", last.get("nonce")); body.add("quote", last.get("quote"));
        TradeNetwork.request(operation, body); return snapshot(host);
    }
}
