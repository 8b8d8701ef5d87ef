/*
 * Drives the brewing service through the services screen on a brewing stand at 1 64 1: preview,
 * confirm, wait and claim. store writes job and fuel entries through prepare and complete, to
 * force ready times, owners and empty fuel. One test loads realmnotifications and expects the
 * ready notice there; the other loads only cronicasrp and expects it in chat.
 */
package pt.elralix.service;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import host.Host;
import java.nio.file.Path;
import java.util.Collections;
import java.util.UUID;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pt.elralix.Hosts;
import pt.elralix.data.EconomyData;
import pt.realmnotifications.api.NotificationsApi;

class BrewingServiceTest {
    @TempDir Path dir;
    Host h;

    /** Water bottles in slots 0-2, 2 nether wart in 3, blaze powder in 4. */
    void start(String... mods) {
        h = Hosts.start(dir, mods);
        Hosts.run(h, "profile Ana 10000", "setblock 1 64 1 minecraft:brewing_stand", "give potion 1 potion=minecraft:water",
                "give potion 1 potion=minecraft:water", "give potion 1 potion=minecraft:water", "give nether_wart 2", "give blaze_powder 1", "use 1 64 1");
    }
    /**
     * Answers only the error string, which is empty when the claim succeeded.
     */
    String claim(String job) { JsonObject b = new JsonObject(); b.addProperty("job", job); return Hosts.request(h, "svcClaim", b).get("error").getAsString(); }
    JsonObject confirm() { return Hosts.request(h, "svcConfirm", new JsonObject()); }
    /**
     * The first three indexes are bottle slots and the fourth the ingredient; -1 leaves a bottle
     * slot unused.
     */
    JsonObject brew(int... slots) {
        JsonArray a = new JsonArray(); for (int s : slots) a.add(s);
        JsonObject b = new JsonObject(); b.add("slots", a); b.addProperty("name", ""); b.addProperty("rename", false); b.addProperty("choice", 0); b.addProperty("secondary", 0);
        return Hosts.request(h, "svcPreview", b);
    }
    /** Writes an entry as a journaled mutation would. */
    void store(String map, String key, CompoundTag value) {
        EconomyData data = EconomyData.get(h.server); UUID id = UUID.randomUUID(); ListTag changes = new ListTag(); NativeQuote.mutation(changes, map, key, value);
        CompoundTag intent = new CompoundTag(); intent.putUUID("id", id); intent.putUUID("player", h.player.getUUID()); intent.put("mutations", changes);
        data.prepare(intent); data.complete(id);
    }
    /**
     * A readyAt of 0 makes the job ready at once instead of after twenty seconds.
     */
    void readyNow(String job) { CompoundTag t = EconomyData.get(h.server).entry("jobs", job); t.putLong("readyAt", 0); store("jobs", job, t); }
    String job(JsonObject snap) { return snap.getAsJsonArray("jobs").get(0).getAsJsonObject().get("id").getAsString(); }
    ItemStack slot(int i) { return h.player.getInventory().getItem(i); }

    @Test void paidBatchIsReadyAfterTwentySecondsAndCollected() {
        start("cronicasrp", "realmnotifications");
        JsonObject quote = brew(0, 1, 2, 3);
        assertTrue(quote.get("canConfirm").getAsBoolean());
        assertTrue(quote.get("result").toString().contains("minecraft:awkward"));
        long total = quote.get("total").getAsLong(), before = System.currentTimeMillis();
        JsonObject done = confirm(); String id = job(done);
        assertEquals(10000 - total, done.get("balance").getAsLong());
        // The blaze powder became stored fuel, and one batch used one unit, leaving 19.
        assertEquals(19, done.get("fuel").getAsInt());
        // The three bottles, one nether wart and the blaze powder were taken, so only slot 3 keeps
        // its second wart.
        for (int i = 0; i < 5; i++) assertEquals(i == 3 ? 1 : 0, slot(i).getCount());
        JsonObject row = done.getAsJsonArray("jobs").get(0).getAsJsonObject();
        assertEquals(3, row.get("count").getAsInt()); assertFalse(row.get("ready").getAsBoolean());
        long readyAt = EconomyData.get(h.server).entry("jobs", id).getLong("readyAt");
        // readyAt lies twenty seconds after confirm, in milliseconds.
        assertTrue(readyAt >= before + 20_000 && readyAt <= System.currentTimeMillis() + 20_000);
        readyNow(id);
        Hosts.run(h, "tick 20", "tick 20");
        // With realmnotifications loaded, the ready notice goes there, once across two tick
        // batches.
        assertEquals(1, Collections.frequency(NotificationsApi.received(h.player), "[info] Economy: Your brewing batch is ready to collect."));
        assertEquals("", claim(id));
        // A successful claim removes the job entry and returns three awkward potions to slots 0 to
        // 2.
        assertTrue(EconomyData.get(h.server).collection("jobs").isEmpty());
        for (int i = 0; i < 3; i++) assertTrue(slot(i).get(DataComponents.POTION_CONTENTS).is(Potions.AWKWARD));
    }

    @Test void fuelIsStoredAndClaimsAreRefused() {
        start("cronicasrp");
        brew(0, 1, 2, 3);
        String first = job(confirm());
        Hosts.run(h, "give potion 1 potion=minecraft:water");
        // The stored fuel pays for this one-bottle batch with no new powder, so it drops to 18 and
        // a second job row appears.
        brew(0, -1, -1, 3);
        JsonObject second = confirm();
        assertEquals(18, second.get("fuel").getAsInt()); assertEquals(2, second.getAsJsonArray("jobs").size());
        // Fuel is kept per player under the player's UUID; this sets it to 0 units for the
        // requests that follow.
        CompoundTag empty = new CompoundTag(); empty.putInt("units", 0); store("fuel", h.player.getUUID().toString(), empty);
        Hosts.run(h, "give potion 1 potion=minecraft:water", "give nether_wart 1", "give blaze_powder 1");
        // Naming index 2 as the ingredient gives no recipe; after slot 2 is cleared, naming slot 1
        // with no stored fuel is refused for materials instead.
        assertEquals("error.elralix.recipe", brew(0, -1, -1, 2).get("problem").getAsString());
        h.player.getInventory().setItem(2, ItemStack.EMPTY);
        assertEquals("error.elralix.materials", brew(0, -1, -1, 1).get("problem").getAsString());
        // A job cannot be claimed before its readyAt.
        assertEquals("error.elralix.not_ready", claim(first));
        CompoundTag other = EconomyData.get(h.server).entry("jobs", first); other.putUUID("owner", UUID.randomUUID()); other.putLong("readyAt", 0);
        String theirs = UUID.randomUUID().toString(); store("jobs", theirs, other);
        // A ready job owned by someone else is refused with the same not_ready key.
        assertEquals("error.elralix.not_ready", claim(theirs));
        readyNow(first);
        for (int i = 0; i < 36; i++) if (slot(i).isEmpty()) h.player.getInventory().setItem(i, new ItemStack(Items.BREAD, 64));
        // Every empty slot from 0 to 35 is filled with bread, so the ready job cannot be handed
        // out.
        assertEquals("error.elralix.inventory_full", claim(first));
        // A refused claim keeps both jobs.
        assertEquals(2, Hosts.snapshot(h).getAsJsonArray("jobs").size());
        Hosts.run(h, "tick 20", "tick 20");
        // Without realmnotifications, the ready notice arrives in chat, again only once.
        assertEquals(1, Collections.frequency(h.player.chat, "Economy: Your brewing batch is ready to collect."));
    }
}
