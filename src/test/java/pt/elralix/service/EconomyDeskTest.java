/*
 * Exercises the economy desk's services screen on a simulated host. Governors change a service's
 * value and tax, administrators change its limits, switch and the beacon period, and switched-off
 * services give the vanilla block menus back. Each test starts a fresh host, sends text commands
 * through Hosts.run and JSON operations through req, then reads the rules, error and audit arrays
 * of the snapshot that comes back. An audit entry's old and next strings hold a rule's six fields
 * joined by commas, and tests read the entry just written at index 0.
 */
package pt.elralix.service;

import static org.junit.jupiter.api.Assertions.*;
import static pt.elralix.Hosts.run;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import host.Host;
import host.Main;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pt.crownledger.Ledger;
import pt.elralix.Hosts;
import pt.elralix.data.EconomyData;

class EconomyDeskTest {
    /**
     * JUnit gives each test its own empty directory, so hosts started in it share no saved world
     * or economy data with other tests.
     */
    @TempDir Path dir;

    /** Sends an operation from the open screen; the body is JSON written with single quotes. */
    private static JsonObject req(Host h, String operation, String body) {
        // Every single quote becomes a double quote before parsing, so "{'service':'ENCHANT'}" is
        // sent as {"service":"ENCHANT"}. A body can therefore hold no apostrophe inside a value,
        // and text that is not a JSON object throws here instead of being sent.
        return Hosts.request(h, operation, JsonParser.parseString(body.replace('\'', '"')).getAsJsonObject());
    }
    private static JsonObject rule(JsonObject snapshot, String service) {
        // The first rule whose service matches is returned. If no rule matches, the AssertionError
        // carries the service name, so the failure says which rule was missing.
        for (var r : snapshot.getAsJsonArray("rules")) if (r.getAsJsonObject().get("service").getAsString().equals(service)) return r.getAsJsonObject();
        throw new AssertionError(service);
    }
    private static String rule(JsonObject snapshot, String service, String field) { return rule(snapshot, service).get(field).getAsString(); }
    private static String error(JsonObject snapshot) { return snapshot.get("error").getAsString(); }
    /**
     * Tests call this right after a change and find that change here, so the newest entry comes
     * first.
     */
    private static JsonObject audit(JsonObject snapshot) { return snapshot.getAsJsonArray("audit").get(0).getAsJsonObject(); }

    @Test void governorSetsAPriceAndTaxThatPriceTheNextService() {
        Host h = Hosts.start(dir, "kingdomtreasury", "realmcouncil");
        run(h, "governor 30", "setblock 0 64 2 elralix:economy_desk", "setblock 3 64 0 minecraft:enchanting_table", "give diamond_sword", "give lapis_lazuli 3");
        assertTrue(run(h, "use 0 64 2").startsWith("ServicesScreen"));
        // This is set before svcPolicy, so the delivery that goes with this change is the one the
        // treasury refuses.
        Ledger.refuse = 1;
        JsonObject s = req(h, "svcPolicy", "{'service':'ENCHANT','value':250,'tax':500}");
        assertEquals("", error(s)); assertEquals("250", rule(s, "ENCHANT", "value")); assertEquals("500", rule(s, "ENCHANT", "tax"));
        assertEquals("ENCHANT", audit(s).get("service").getAsString()); assertEquals("Dev", audit(s).get("name").getAsString());
        // Between old and next only the first field (value) and the fourth (tax) move, from 100 to
        // 250 and from 0 to 500. The other fields keep the defaults: minimum 0, maximum
        // 1000000000000, cap 10000, enabled 1.
        assertEquals("100,0,1000000000000,0,10000,1", audit(s).get("old").getAsString()); assertEquals("250,0,1000000000000,500,10000,1", audit(s).get("next").getAsString());
        // The treasury refused once: the policy stays queued until the next flush delivers it.
        assertEquals(1, EconomyData.get(h.server).outbox().size()); assertTrue(Ledger.get(h.server).policies.isEmpty());
        run(h, "tick 20");
        assertTrue(EconomyData.get(h.server).outbox().isEmpty());
        // Each ledger policy line ends with " by " and its author. The substring cuts at that
        // point, so the comparison does not depend on the player's id.
        assertEquals(List.of("ENCHANT 100,0,1000000000000,0,10000,1 -> 250,0,1000000000000,500,10000,1"), Ledger.get(h.server).policies.values().stream().map(p -> p.substring(0, p.indexOf(" by "))).toList());
        // The cases, in order: tax 10001 is above the cap of 10000; 2.505 has more than two
        // decimals; 'abc' is not a number; NOPE is no service; and VILLAGER's value 0 is below its
        // minimum of 1. Each is refused with bounds and leaves both rules as they were.
        for (String bad : List.of("'ENCHANT','value':250,'tax':10001", "'ENCHANT','value':2.505,'tax':0", "'ENCHANT','value':'abc','tax':0", "'NOPE','value':1,'tax':0", "'VILLAGER','value':0,'tax':0")) {
            s = req(h, "svcPolicy", "{'service':" + bad + "}");
            assertEquals("error.elralix.bounds", error(s), bad); assertEquals("250", rule(s, "ENCHANT", "value")); assertEquals("500", rule(s, "ENCHANT", "tax")); assertEquals("500", rule(s, "VILLAGER", "value"));
        }
        // Refused requests add no audit entry, so only the first accepted change is there.
        assertEquals(1, s.getAsJsonArray("audit").size());
        run(h, "use 3 64 0");
        s = req(h, "svcPreview", "{'slots':[0,-1,-1,-1],'name':'','rename':false,'choice':0,'secondary':0}");
        long units = s.get("units").getAsLong(), base = s.get("base").getAsLong();
        // A rate of 500 works as 5%, in hundredths of a percent. With units = 3, base is 250 × 3 =
        // 750 and tax is 750 × 5 / 100 = 37, the fraction dropped by integer division.
        assertTrue(units > 0); assertEquals(250 * units, base); assertEquals(500, s.get("rate").getAsInt()); assertEquals(base * 5 / 100, s.get("tax").getAsLong());
        run(h, "governor off", "use 0 64 2");
        s = req(h, "svcPolicy", "{'service':'ENCHANT','value':300,'tax':0}");
        // Once governor is off, the request is refused and the snapshot reports the player is no
        // manager.
        assertEquals("error.elralix.permission", error(s)); assertFalse(s.get("manager").getAsBoolean());
        // The snapshot sent to a non-manager carries an empty audit list, even though a change was
        // recorded earlier.
        assertEquals(0, s.getAsJsonArray("audit").size()); assertEquals("250", rule(s, "ENCHANT", "value"));
    }

    /**
     * The op command alone gives this player administrator rights for svcAdmin and svcPeriod.
     */
    @Test void administratorSetsLimitsSwitchAndPeriod() {
        Host h = Hosts.start(dir);
        run(h, "op", "setblock 0 64 2 elralix:economy_desk", "use 0 64 2");
        req(h, "svcPolicy", "{'service':'ENCHANT','value':100,'tax':500}");
        JsonObject s = req(h, "svcAdmin", "{'service':'ENCHANT','minimum':300,'maximum':1000,'cap':200,'enabled':true}");
        // The six fields are value, minimum, maximum, tax, cap, enabled. The value 100 is raised
        // to the new minimum of 300, and the tax of 500 is lowered to the new cap of 200, rather
        // than the request being refused.
        assertEquals("", error(s)); assertEquals("300,300,1000,200,200,1", audit(s).get("next").getAsString());
        assertEquals(List.of("300", "200", "200"), List.of(rule(s, "ENCHANT", "value"), rule(s, "ENCHANT", "approvedTax"), rule(s, "ENCHANT", "cap")));
        // For VILLAGER the same cap of 200 is refused with tax_limit, unlike the clamping ENCHANT
        // received.
        assertEquals("error.elralix.tax_limit", error(req(h, "svcAdmin", "{'service':'VILLAGER','minimum':0,'maximum':1000,'cap':200,'enabled':true}")));
        s = req(h, "svcAdmin", "{'service':'ENCHANT','minimum':900,'maximum':800,'cap':200,'enabled':true}");
        // With minimum above maximum the request is refused, and neither VILLAGER's minimum of 1
        // nor ENCHANT's new minimum of 300 moves.
        assertEquals("error.elralix.bounds", error(s)); assertEquals("1", rule(s, "VILLAGER", "minimum")); assertEquals("300", rule(s, "ENCHANT", "minimum"));
        s = req(h, "svcAdmin", "{'service':'ANVIL_RENAME','minimum':0,'maximum':1000000000000,'cap':10000,'enabled':false}");
        // Switching off ANVIL_RENAME switches off all three anvil services together.
        for (String k : List.of("ANVIL_REPAIR", "ANVIL_COMBINE", "ANVIL_RENAME")) assertEquals("false", rule(s, k, "enabled"), k);
        // The shared switch leaves ANVIL_COMBINE's value at 150 and leaves services outside the
        // anvil group, such as SMITHING, enabled.
        assertEquals("150", rule(s, "ANVIL_COMBINE", "value")); assertEquals("true", rule(s, "SMITHING", "enabled"));
        s = req(h, "svcPeriod", "{'seconds':900}");
        assertEquals(900, s.get("beaconSeconds").getAsInt());
        // The period change is audited under the pseudo-service BEACON_PERIOD, with the old and
        // new period in seconds.
        assertEquals(List.of("BEACON_PERIOD", "600", "900"), List.of(audit(s).get("service").getAsString(), audit(s).get("old").getAsString(), audit(s).get("next").getAsString()));
        // 0 and 86401 fall outside the accepted range, and 1.5 is not a whole number of seconds,
        // so each is refused with bounds.
        for (String bad : List.of("0", "86401", "1.5")) assertEquals("error.elralix.bounds", error(req(h, "svcPeriod", "{'seconds':" + bad + "}")), bad);
                run(h, "restart", "use 0 64 2");
        s = Hosts.snapshot(h);
        // The period, the clamped value, the switch and every audit entry are read back after the
        // restart, so all of them come from saved data.
        assertEquals(900, s.get("beaconSeconds").getAsInt()); assertEquals("300", rule(s, "ENCHANT", "value")); assertEquals("false", rule(s, "ANVIL_REPAIR", "enabled")); assertEquals(6, s.getAsJsonArray("audit").size());
        // From the screen: the toggle waits through an idle refresh, then Save switch sends it.
        run(h, "click Administration", "click More options", "click Enabled", "tick 40", "click Save switch");
        assertEquals("false", rule(Hosts.snapshot(h), "VILLAGER", "enabled"));
        run(h, "op off");
        s = req(h, "svcAdmin", "{'service':'BEACON','minimum':0,'maximum':1,'cap':0,'enabled':false}");
        // Without operator rights the snapshot reports no administrator, and its audit list is
        // empty.
        assertEquals("error.elralix.permission", error(s)); assertFalse(s.get("administrator").getAsBoolean()); assertEquals(0, s.getAsJsonArray("audit").size());
        assertEquals("error.elralix.permission", error(req(h, "svcPeriod", "{'seconds':60}")));
    }

    /** Gives the items, then drives the anvil, enchanting table, smithing table, brewing stand and beacon through their vanilla menus. */
    private static String vanilla(Host h) {
        // The 36 slots are the hotbar and main inventory. Clearing them makes each give below land
        // in the next slot: bread 0, damaged iron sword 1, iron ingots 2, lapis 3, diamond sword
        // 4, template 5, diamond sword 6, netherite ingot 7, potion 8, sugar 9, blaze powder 10.
        // The put commands depend on these numbers.
        for (int i = 0; i < 36; i++) h.player.getInventory().setItem(i, ItemStack.EMPTY);
        StringBuilder out = new StringBuilder();
        // hold 0 keeps the bread in hand, so the sneaking clicks of the gate test reach vanilla.
        // tick 420 lets the brewing stand run before slots is printed, and tick 80 lets the beacon
        // apply speed before effects is listed.
        for (String c : ("give bread|hold 0|xp 30|give iron_sword damage=100|give iron_ingot 2|give lapis_lazuli 3|give diamond_sword|give netherite_upgrade_smithing_template"
                + "|give diamond_sword|give netherite_ingot|give potion potion=awkward|give sugar|give blaze_powder|use 2 64 0|put 1 0|put 2 1 1|take|use 3 64 0|put 4 0|put 3 1"
                + "|button 0|use 4 64 0|put 5 0|put 6 1|put 7 2|take|use 5 64 0|put 8 0|put 9 3|put 10 4|tick 420|slots|use 3 64 3|beacon 3 64 3 minecraft:speed|tick 80|effects").split("\\|"))
            out.append(Main.run(h, c)).append('\n');
        // Each command's output is on its own line, so callers can count markers across all five
        // blocks.
        return out.toString();
    }
    /**
     * The limit of -1 keeps trailing empty pieces, so a match at the very end still counts: "a
     * took b took" splits into three pieces and gives 2. The part is used as a regex, so callers
     * pass plain words.
     */
    private static long count(String text, String part) { return text.split(part, -1).length - 1; }

    @Test void gatesShutTheVanillaPathsWhileTheServiceIsOn() {
        Host h = Hosts.start(dir);
        run(h, "op", "setblock 0 64 2 elralix:economy_desk", "setblock 2 64 0 minecraft:anvil", "setblock 3 64 0 minecraft:enchanting_table", "setblock 4 64 0 minecraft:smithing_table",
                "setblock 5 64 0 minecraft:brewing_stand", "setblock 3 64 3 minecraft:beacon");
        // The 3×3 iron floor under the beacon at 3 64 3 is what lets it power up in the later
        // beacon step.
        for (int x = 2; x <= 4; x++) for (int z = 2; z <= 4; z++) run(h, "setblock " + x + " 63 " + z + " minecraft:iron_block");
        // A plain click on each service block opens the services screen instead of the block's own
        // menu.
        for (String at : List.of("2 64 0", "3 64 0", "4 64 0", "5 64 0", "3 64 3")) assertTrue(run(h, "use " + at).startsWith("ServicesScreen"), at);
        // Sneaking with an item in hand reaches the vanilla menus, whose paths stay shut.
        run(h, "sneak on");
        String on = vanilla(h);
        // All five blocks hand over to vanilla. The anvil and smithing results are both refused,
        // nothing is taken, the enchant button fails, the potion stays awkward and no speed effect
        // appears.
        assertEquals(5, count(on, "left to vanilla"), on); assertEquals(2, count(on, "result refused"), on); assertEquals(0, count(on, "took"), on);
        assertTrue(on.contains("button 0: false"), on); assertTrue(on.contains("awkward") && !on.contains("swiftness"), on); assertFalse(on.contains("minecraft:speed x"), on);
        run(h, "sneak off", "use 0 64 2");
        for (String k : List.of("ANVIL_COMBINE", "ENCHANT", "SMITHING", "BREWING", "BEACON"))
            assertEquals("", error(req(h, "svcAdmin", "{'service':'" + k + "','minimum':0,'maximum':1000000000000,'cap':10000,'enabled':false}")), k);
        assertTrue(run(h, "use 0 64 2").startsWith("ServicesScreen"));
        String off = vanilla(h);
        assertEquals(5, count(off, "left to vanilla"), off); assertEquals(0, count(off, "result refused"), off);
        assertTrue(off.contains("took 1 minecraft:iron_sword {minecraft:damage=38") && off.contains("took 1 minecraft:netherite_sword"), off);
        assertTrue(off.contains("button 0: true"), off); assertTrue(off.contains("swiftness"), off); assertTrue(off.contains("minecraft:speed x"), off);
    }
}
