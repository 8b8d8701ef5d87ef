/*
 * Tests how journalled trades survive stops and how trading sessions end. A trade intent prepared
 * in EconomyData but never completed is replayed at the player's login or at the next host start,
 * and a receipt in the player's data keeps it from applying twice. An intent whose recorded
 * balance no longer matches the wallet freezes the economy until restart. pending writes the
 * intent the way an interrupted trade leaves it, and ends checks that a session cut by some event
 * answers no later payload.
 */
package pt.elralix.service;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import host.Host;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pt.cronicasrp.ModAttachments;
import pt.elralix.Hosts;
import pt.elralix.compat.ChroniclesBridge;
import pt.elralix.compat.NotificationsBridge;
import pt.elralix.data.EconomyData;
import pt.elralix.network.TradeNetwork;
import pt.realmnotifications.api.NotificationsApi;

class RecoveryTest {
    @TempDir Path dir;
    Host h;
    /**
     * The resolved text is kept because disconnect reasons and chat lines carry translated
     * strings, not keys.
     */
    static final String FROZEN = Component.translatable("error.elralix.frozen").getString();

    /** Journals buying 6 bread for 25.00 as a stop between prepare and complete leaves it. */
    CompoundTag pending(ServerPlayer p, long before) {
        // 2500 cents is the 25.00 price. With before = 10000, after is 7500, which assertReplayed
        // expects.
        CompoundTag i = new CompoundTag(); i.putUUID("id", UUID.randomUUID()); i.putUUID("player", p.getUUID()); i.putLong("before", before); i.putLong("after", before - 2500);
        // With true the emerald cost is left in the inventory, as planStacks in TradingServiceTest
        // shows, so the planned inventory only gains the 6 bread.
        i.put("inventoryBefore", TradeItems.inventory(p)); i.put("inventoryAfter", TradeItems.plan(p, new MerchantOffer(new ItemCost(Items.EMERALD, 5), new ItemStack(Items.BREAD, 6), 12, 2, 0.05F), true));
        // The intent is prepared but never completed, which is the state a stop between the two
        // steps leaves.
        EconomyData.get(h.server).prepare(i); return i;
    }
    /**
     * With no earlier snapshot only the offer index is sent. Otherwise its nonce and quote are
     * copied, so the body matches the session that snapshot came from.
     */
    JsonObject trade(JsonObject last) { JsonObject t = new JsonObject(); t.addProperty("offer", 0); if (last != null) { t.add("nonce", last.get("nonce")); t.add("quote", last.get("quote")); } return t; }
    /**
     * Villager n is found by position: the tests spawn villager 1 at x = 2 and villager 2 at x =
     * 0, which is 4 - 2n. If no villager stands there, orElseThrow fails the test.
     */
    AbstractVillager villager(int n) { return (AbstractVillager) h.server.overworld().getAllEntities().stream().filter(e -> e instanceof AbstractVillager && e.getX() == 4 - 2 * n).findFirst().orElseThrow(); }
    /**
     * Replay leaves a balance of 10000 - 2500 = 7500, only the 6 bread in slot 0 and no journal
     * entry.
     */
    void assertReplayed() { assertEquals(7500, ChroniclesBridge.balance(h.player)); assertEquals("0: 6 minecraft:bread", Hosts.run(h, "inventory")); assertNull(EconomyData.get(h.server).journal()); }

    @Test void pendingTradeIsReplayedOnceAtLogin() {
        h = Hosts.start(dir, "cronicasrp"); Hosts.run(h, "profile Aldara 10000");
        CompoundTag intent = pending(h.player, 10000);
        Hosts.run(h, "logout", "login");
        // The replay also saves a receipt for the intent and sends the player no chat message.
        assertReplayed(); assertTrue(TradeJournal.savedReceipt(h.player, intent)); assertTrue(h.player.chat.isEmpty());
        // stopped after the player file was written but before complete: the receipt keeps it from applying twice
        EconomyData.get(h.server).prepare(intent); Hosts.run(h, "restart");
        // Both checks pass again, so the re-prepared intent met the receipt and charged nothing.
        assertReplayed();
    }

    @Test void entryLeftByAStoppedServerIsReplayedAtTheNextStartOfTheHost() throws Exception {
        h = Hosts.start(dir, "cronicasrp"); Hosts.run(h, "profile Aldara 10000", "logout"); pending(h.player, 10000);
        // a new JVM reads the saved wallet only when cronicasrp's attachment type is registered as the mod loads
        Process next = new ProcessBuilder("bash", "stubs/run-host", dir.toString(), "--mods", "cronicasrp").redirectErrorStream(true).start();
        // Closing the writer ends the child's input after the two commands, which lets it finish
        // and exit.
        try (var in = next.outputWriter()) { in.write("inventory\nchat\n"); }
        String out = new String(next.getInputStream().readAllBytes());
        // Exit code 0 and the output show the bread was replayed at start, and that chat stays
        // empty.
        assertEquals(0, next.waitFor()); assertTrue(out.endsWith("> inventory\n0: 6 minecraft:bread\n> chat\n\n"), out);
    }

    @Test void ambiguousEntryFreezesTheEconomyUntilRestart() {
        h = Hosts.start(dir, "cronicasrp");
        Hosts.run(h, "profile Aldara 10000", "spawn villager farmer 1 2 64 0", "offer 1 5 emerald -> 6 bread", "setblock 2 64 2 elralix:economy_desk", "use villager 1");
        ServerPlayer other = new ServerPlayer(h.server, h.server.overworld(), new GameProfile(UUID.randomUUID(), "Bruno"));
        // The intent records a before-balance of 5000, but the wallet is then set to 4000, so at
        // login the journal no longer matches the wallet.
        ModAttachments.create(other, "Bruno", 5000); pending(other, 5000); ModAttachments.create(other, "Bruno", 4000); // the wallet moved meanwhile
        h.server.getPlayerList().placeNewPlayer(other);
        // The mismatch disconnects the joining player with the frozen message and leaves them off
        // the player list.
        assertEquals(FROZEN, other.connection.disconnectReason.getString()); assertNull(h.server.getPlayerList().getPlayer(other.getUUID()));
        // The frozen entry is not applied, so the wallet keeps 4000.
        assertEquals(4000, ChroniclesBridge.balance(other));
        assertEquals("error.elralix.frozen", Hosts.request(h, "trade", trade(null)).get("error").getAsString());
        Hosts.run(h, "use villager 1", "use 2 64 2");
        // Both the villager click and the desk click are refused with the frozen message in chat,
        // one line each.
        assertEquals(List.of(FROZEN, FROZEN), h.player.chat);
        // The freeze lasts only until restart, after which the villager's trading screen opens
        // again.
        assertEquals("TradingScreen opened (container 1)", Hosts.run(h, "restart", "use villager 1"));
    }

    /** Opens a session with villager n, lets cause end it; the next payload gets no answer and the menu is closed. */
    void ends(int n, Runnable cause) {
        assertTrue(Hosts.run(h, "tp 0.5 64 0.5", "use villager " + n).startsWith("TradingScreen")); JsonObject last = Hosts.snapshot(h);
        // The last payload is kept as an object so the check below can tell that no new reply was
        // sent.
        cause.run(); Object seen = h.player.lastPayload;
        TradeNetwork.request("trade", trade(last));
        // assertSame, not assertEquals, proves no payload at all arrived after the stale request.
        assertSame(seen, h.player.lastPayload); assertEquals("InventoryMenu 0", Hosts.run(h, "menu")); assertNull(h.client.screen);
    }

    @Test void receiptFollowsRespawnAndSessionsEnd() {
        h = Hosts.start(dir, "cronicasrp");
        Hosts.run(h, "profile Aldara 10000", "spawn villager farmer 1 2 64 0", "offer 1 5 emerald -> 6 bread", "spawn villager farmer 1 0 64 2", "offer 2 5 emerald -> 6 bread", "use villager 1");
        Hosts.request(h, "trade", trade(null));
        var receipt = h.player.getPersistentData().get(TradeJournal.RECEIPT_KEY); assertNotNull(receipt);
        Hosts.run(h, "respawn"); assertEquals(receipt, h.player.getPersistentData().get(TradeJournal.RECEIPT_KEY));
        // Logging out also frees the villager, so its trading player is null before the player
        // logs back in.
        ends(1, () -> { Hosts.run(h, "logout"); assertNull(villager(1).getTradingPlayer()); Hosts.run(h, "login"); });
        ends(1, () -> Hosts.run(h, "click Close"));
        // Moving to x = 20 and ticking closes the session, the same range check as the desk uses
        // below.
        ends(1, () -> Hosts.run(h, "tp 20 64 0", "tick 20"));
        ends(1, () -> Hosts.run(h, "restart"));
        // Killing villager 2 ends its session, which is why it is the one opened here.
        ends(2, () -> Hosts.run(h, "kill 2", "tick 20"));
        ServerPlayer other = new ServerPlayer(h.server, h.server.overworld(), new GameProfile(UUID.randomUUID(), "Bruno"));
        ends(1, () -> { villager(1).setTradingPlayer(other); Hosts.run(h, "tick 20"); });
        // The session ended for this player while the villager stays with the other player.
        assertSame(other, villager(1).getTradingPlayer());
        assertTrue(Hosts.run(h, "setblock 2 64 2 elralix:economy_desk", "tp 0.5 64 0.5", "use 2 64 2").startsWith("ServicesScreen"));
        // The desk's screen is closed the same way after moving away and one tick.
        assertEquals("InventoryMenu 0", Hosts.run(h, "tp 20 64 0", "tick", "menu"));
    }

    @Test void noticesGoThroughTheNotificationsModElseChat() {
        // Each host gets its own subdirectory, so the second host in this test starts on a fresh
        // world.
        h = Hosts.start(dir.resolve("a"), "realmnotifications");
        NotificationsBridge.send(h.player, "notification.elralix.paid", 1234);
        // 1234 cents is shown as 12.34 €. With the notifications mod loaded the notice goes there,
        // tagged info, and not to chat.
        assertEquals(List.of("[info] Economy: Paid 12.34 €"), NotificationsApi.received(h.player)); assertTrue(h.player.chat.isEmpty());
        h = Hosts.start(dir.resolve("b"));
        NotificationsBridge.send(h.player, "notification.elralix.paid", 1234);
        assertEquals(List.of("Economy: Paid 12.34 €"), h.player.chat); assertTrue(NotificationsApi.received(h.player).isEmpty());
    }
}
