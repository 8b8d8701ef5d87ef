package pt.elralix.service;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import host.Host;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pt.crownledger.Ledger;
import pt.elralix.Hosts;
import pt.elralix.compat.RealmBridge;
import pt.elralix.data.EconomyData;
import pt.elralix.network.TradeNetwork;
import pt.realmcouncil.CouncilData;
import static pt.elralix.domain.ServiceKind.VILLAGER;

class TradingServiceTest {
    @TempDir Path dir;

    /** The farmer (buy bread, buy cake, sell wheat, barter once) beside a player with 40 wheat and, if cents >= 0, a wallet; its screen open. */
    private Host farmer(String world, long cents, String... mods) {
        Host h = Hosts.start(dir.resolve(world), mods);
        if (cents >= 0) Hosts.run(h, "profile Aldara " + cents);
        Hosts.run(h, "spawn villager farmer 1 2 64 0", "offer 1 5 emerald -> 6 bread", "offer 1 1 emerald + 3 wheat -> 1 cake",
                "offer 1 20 wheat -> 1 emerald", "offer 1 10 wheat -> 1 bread 1", "give wheat 40", "use villager 1");
        return h;
    }
    private static JsonObject body(String key, Number value) { JsonObject o = new JsonObject(); o.addProperty(key, value); return o; }
    private static JsonObject trade(Host h, int offer) { return Hosts.request(h, "trade", body("offer", offer)); }
    private static String error(JsonObject s) { return s.get("error").getAsString(); }
    private static long num(JsonObject s, String key) { return s.get(key).getAsLong(); }
    private static JsonObject offer(JsonObject s, int i) { return s.getAsJsonArray("offers").get(i).getAsJsonObject(); }
    private static boolean manager(Host h) { Hosts.run(h, "use villager 1"); return Hosts.snapshot(h).get("manager").getAsBoolean(); }
    private static int count(Host h, Item item) { int n = 0; for (int i = 0; i < 36; i++) if (h.player.getInventory().getItem(i).is(item)) n += h.player.getInventory().getItem(i).getCount(); return n; }
    private static void credit(EconomyData data, UUID payer, long tax, String service) {
        CompoundTag intent = new CompoundTag(); UUID id = UUID.randomUUID(); intent.putUUID("id", id); intent.putUUID("player", payer); intent.putLong("tax", tax);
        if (service != null) intent.putString("service", service);
        data.prepare(intent); data.complete(id);
    }

    @Test void buysWithTheWalletSellsBartersAndKeepsItAcrossARestart() throws Exception {
        Host h = farmer("w", 10000, "cronicasrp"); Hosts.run(h, "give emerald 3");
        JsonObject s = Hosts.snapshot(h);
        assertEquals(10000, num(s, "balance")); assertEquals(2500, num(offer(s, 0), "total")); assertEquals(12, num(offer(s, 0), "stock"));
        s = trade(h, 0);
        assertEquals("", error(s)); assertEquals(7500, num(s, "balance")); assertEquals(6, count(h, Items.BREAD)); assertEquals(3, count(h, Items.EMERALD));
        CompoundTag file = NbtIo.readCompressed(h.world.resolve("playerdata/" + h.player.getUUID() + ".dat"), NbtAccounter.unlimitedHeap());
        assertEquals(7500, file.getCompound("NeoForgeData").getCompound(TradeJournal.RECEIPT_KEY).getLong("after"));
        assertEquals(7500, file.getCompound("neoforge:attachments").getCompound("cronicasrp:profile").getLong("balance"));
        assertEquals(TradeItems.inventory(h.player), TradeItems.savedInventory(h.player, file));
        trade(h, 1); trade(h, 2); s = trade(h, 3);
        assertEquals(7000, num(s, "balance")); assertEquals(7, count(h, Items.WHEAT)); assertEquals(4, count(h, Items.EMERALD));
        assertEquals(1, count(h, Items.CAKE)); assertEquals(7, count(h, Items.BREAD)); assertEquals(8, num(s, "xp"));
        h.restart(); Hosts.run(h, "use villager 1"); s = Hosts.snapshot(h);
        assertEquals(List.of(11L, 11L, 11L, 0L), List.of(num(offer(s, 0), "stock"), num(offer(s, 1), "stock"), num(offer(s, 2), "stock"), num(offer(s, 3), "stock")));
        assertEquals(8, num(s, "xp")); assertEquals(7000, num(s, "balance"));
    }

    @Test void refusedTradesChangeNothingAndSomeClicksStayVanilla() {
        Host h = farmer("w", 2000, "cronicasrp");
        assertFalse(offer(Hosts.snapshot(h), 0).get("canTrade").getAsBoolean());
        assertEquals("error.elralix.insufficient_funds", error(trade(h, 0)));
        JsonObject barter = body("offer", 3); assertEquals("", error(Hosts.request(h, "trade", barter)));
        TradeNetwork.request("trade", barter); assertEquals("error.elralix.stale", error(Hosts.snapshot(h)));
        assertEquals("error.elralix.sold_out", error(trade(h, 3)));
        assertEquals(2000, num(Hosts.snapshot(h), "balance")); assertEquals(30, count(h, Items.WHEAT)); assertEquals(1, count(h, Items.BREAD));
        h.player.closeContainer(); Hosts.run(h, "tp 7 64 0");
        assertTrue(Hosts.run(h, "use villager 1").startsWith("menu InventoryMenu"));
        assertEquals(Component.translatable("error.elralix.distance").getString(), h.player.chat.getLast());
        Hosts.run(h, "tp 0.5 64 0.5", "spawn villager farmer 1 2 64 0 baby", "spawn villager farmer 1 2 64 0 asleep");
        for (String click : List.of("use villager 2", "use villager 3", "sneak on", "use villager 1"))
            if (click.startsWith("use")) assertTrue(Hosts.run(h, click).startsWith("left to vanilla"), click); else Hosts.run(h, click);
        Host bare = farmer("bare", -1);
        assertEquals("error.elralix.chronicles_unavailable", error(trade(bare, 0))); assertEquals(0, count(bare, Items.BREAD));
    }

    @Test void planStacksTheResultAndRefusesWhatIsMissingOrDoesNotFit() {
        Host h = Hosts.start(dir); var inv = h.player.getInventory();
        MerchantOffer bread = new MerchantOffer(new ItemCost(Items.EMERALD, 5), new ItemStack(Items.BREAD, 6), 12, 2, 0.05F);
        MerchantOffer sale = new MerchantOffer(new ItemCost(Items.WHEAT, 6), new ItemStack(Items.EMERALD, 1), 12, 2, 0.05F);
        MerchantOffer cakes = new MerchantOffer(new ItemCost(Items.EMERALD, 1), new ItemStack(Items.CAKE, 2), 12, 2, 0.05F);
        inv.setItem(0, new ItemStack(Items.EMERALD, 5)); inv.setItem(1, new ItemStack(Items.BREAD, 60)); inv.setItem(3, new ItemStack(Items.WHEAT, 2)); inv.setItem(5, new ItemStack(Items.WHEAT, 5));
        List<ItemStack> after = TradeItems.decode(h.player, TradeItems.plan(h.player, bread, true));
        assertEquals(List.of(5, 64, 2), List.of(after.get(0).getCount(), after.get(1).getCount(), after.get(2).getCount()));
        assertEquals("2 minecraft:bread", TradeItems.decode(h.player, TradeItems.plan(h.player, bread, false)).get(0).toString());
        after = TradeItems.decode(h.player, TradeItems.plan(h.player, sale, false));
        assertEquals(List.of(6, 0, 1), List.of(after.get(0).getCount(), after.get(3).getCount(), after.get(5).getCount()));
        after = TradeItems.decode(h.player, TradeItems.plan(h.player, cakes, true));
        assertEquals(List.of(1, 1), List.of(after.get(2).getCount(), after.get(4).getCount()));
        inv.setItem(5, new ItemStack(Items.WHEAT, 3));
        assertEquals("error.elralix.materials", assertThrows(IllegalStateException.class, () -> TradeItems.plan(h.player, sale, false)).getMessage());
        for (int i = 0; i < 36; i++) if (inv.getItem(i).isEmpty()) inv.setItem(i, new ItemStack(Items.BOOK));
        assertEquals("error.elralix.inventory_full", assertThrows(IllegalStateException.class, () -> TradeItems.plan(h.player, bread, true)).getMessage());
    }

    @Test void governorSetsTheVillagerTaxAndTheTreasuryGetsPolicyAndTax() {
        Host h = farmer("w", 10000, "cronicasrp", "kingdomtreasury", "realmcouncil"); long t0 = System.currentTimeMillis();
        Hosts.run(h, "governor 60", "use villager 1", "click Taxes", "type 0 12,5", "click Save tax rate");
        EconomyData data = EconomyData.get(h.server); Ledger ledger = Ledger.get(h.server); UUID me = h.player.getUUID(); JsonObject s = Hosts.snapshot(h);
        assertEquals(1250, data.rule(VILLAGER).tax()); assertEquals(1250, num(s, "rate")); assertEquals(312, num(offer(s, 0), "tax")); assertEquals(2812, num(offer(s, 0), "total"));
        JsonObject entry = s.getAsJsonArray("history").get(0).getAsJsonObject();
        assertEquals("Aldara", entry.get("name").getAsString()); assertEquals(1250, num(entry, "rate")); assertTrue(num(entry, "at") >= t0);
        assertTrue(ledger.policies.values().iterator().next().startsWith("rate 1250 by " + me));
        assertEquals(7188, num(trade(h, 0), "balance"));
        assertEquals(312L, ledger.credits.get(h.player.getPersistentData().getCompound(TradeJournal.RECEIPT_KEY).getUUID("id"))); assertTrue(data.outbox().isEmpty());
        Ledger.refuse = 1; assertEquals("", error(Hosts.request(h, "policy", body("rate", 1000))));
        h.tick(19); assertEquals(1, data.outbox().size()); h.tick(1); assertTrue(data.outbox().isEmpty());
        assertEquals(2, ledger.policies.size());
    }

    @Test void whoMayTaxTheCapNoTreasuryAndTheOutboxDelivery() {
        Host h = farmer("g", 10000, "cronicasrp", "kingdomtreasury", "realmcouncil"); UUID me = h.player.getUUID(); var council = CouncilData.get(h.server).state;
        council.mandate = new CouncilData.Mandate(me, "Aldara", 50, 100, 200); assertEquals(me, RealmBridge.governor(h.server, 100).id());
        assertNull(RealmBridge.governor(h.server, 99)); assertNull(RealmBridge.governor(h.server, 200));
        council.mandate = new CouncilData.Mandate(me, "Aldara", 150, 100, 200); assertNull(RealmBridge.governor(h.server, 120));
        council.mandate = null;
        assertFalse(manager(h)); assertEquals("no button Taxes", Hosts.run(h, "click Taxes"));
        assertEquals("error.elralix.permission", error(Hosts.request(h, "policy", body("rate", 500))));
        EconomyData data = EconomyData.get(h.server); var rule = data.rule(VILLAGER);
        data.changeRule(me, "Admin", VILLAGER, rule.limits(rule.minimum(), rule.maximum(), 2000, true));
        Hosts.run(h, "governor 60", "use villager 1");
        for (Number bad : List.of(2001, -1)) assertEquals("error.elralix.tax_limit", error(Hosts.request(h, "policy", body("rate", bad))));
        assertEquals("error.elralix.invalid_request", error(Hosts.request(h, "policy", body("rate", 12.5)))); assertEquals(0, data.rate());
        // The outbox holds the economic entry of the cap; then a policy, a service tax and a trade tax.
        Ledger ledger = Ledger.get(h.server);
        data.policy(me, "Aldara", 1500, true); credit(data, me, 30, "ANVIL_REPAIR"); credit(data, me, 40, null);
        Ledger.refuse = 1; TradingService.flush(h.server); assertEquals(4, data.outbox().size()); assertTrue(ledger.policies.isEmpty() && ledger.lines.isEmpty());
        TradingService.flush(h.server); assertTrue(data.outbox().isEmpty());
        assertEquals(List.of("ANVIL_REPAIR 30 from " + me, "trade 40 from " + me), ledger.lines);
        assertTrue(ledger.policies.values().stream().toList().get(0).startsWith("VILLAGER ")); assertEquals(2, ledger.policies.size());
        for (int i = 0; i < 21; i++) data.policy(me, "Aldara", i, true);
        TradingService.flush(h.server); assertEquals(1, data.outbox().size());
        // Without the treasury: the approved rate stays, the effective one is 0 and nothing is charged or queued.
        Host nt = farmer("nt", -1, "cronicasrp", "realmcouncil"); Hosts.run(nt, "governor 60", "use villager 1");
        JsonObject s = Hosts.request(nt, "policy", body("rate", 1250)); data = EconomyData.get(nt.server);
        assertEquals("Dev", s.getAsJsonArray("history").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(List.of(0L, 1250L, 0L), List.of(num(s, "rate"), num(s, "approvedRate"), num(offer(s, 0), "tax")));
        Hosts.run(nt, "profile Aldara 10000"); assertEquals(7500, num(trade(nt, 0), "balance")); assertTrue(data.outbox().isEmpty());
        // Administrators: an operator; once realmadmin is loaded, only whom it grants.
        Host op = farmer("op", 10000, "cronicasrp"); Hosts.run(op, "op"); assertTrue(manager(op));
        Host ra = farmer("ra", 10000, "cronicasrp", "realmadmin"); Hosts.run(ra, "op"); assertFalse(manager(ra));
        Hosts.run(ra, "admin grant"); assertTrue(manager(ra));
    }
}
