/*
 * Buys and checks paid beacon effects through the services screen, on a beacon at 2 64 2 over iron
 * pyramids. Purchases go through pick and confirm, which reuse the latest snapshot's nonce and
 * quote. paid writes the beacon entry through prepare and complete instead, so apply, layers and
 * expiry can be tested with chosen effects and end times.
 */
package pt.elralix.service;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import host.Host;
import java.nio.file.Path;
import java.util.Collections;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pt.elralix.Hosts;
import pt.elralix.data.EconomyData;

class BeaconServiceTest {
    @TempDir Path dir;
    Host h;
    Level level;
    final BlockPos at = new BlockPos(2, 64, 2);

    void start(int layers) {
        h = Hosts.start(dir, "cronicasrp"); level = h.server.overworld();
        Hosts.run(h, "profile Ana 100000", "setblock 2 64 2 minecraft:beacon");
        pyramid(layers); Hosts.run(h, "use 2 64 2");
    }
    void pyramid(int layers) {
        // Layer n is a square of iron blocks 2n+1 wide, n below the beacon, so pyramid(4) fills
        // squares 3, 5, 7 and 9 wide.
        for (int n = 1; n <= layers; n++) for (int x = -n; x <= n; x++) for (int z = -n; z <= n; z++) level.setBlock(at.offset(x, -n, z), Blocks.IRON_BLOCK.defaultBlockState(), 3);
    }
    JsonObject pick(int choice, int secondary) {
        JsonArray none = new JsonArray(); for (int i = 0; i < 4; i++) none.add(-1);
        JsonObject b = new JsonObject(); b.add("slots", none); b.addProperty("name", ""); b.addProperty("rename", false); b.addProperty("choice", choice); b.addProperty("secondary", secondary);
        return Hosts.request(h, "svcPreview", b);
    }
    JsonObject confirm() { return Hosts.request(h, "svcConfirm", new JsonObject()); }
    CompoundTag entry() { return EconomyData.get(h.server).entry("beacons", BeaconService.key(level, at)); }
    /** Writes the entry as a journaled mutation would. */
    void paid(int primary, int secondary, long until) {
        EconomyData data = EconomyData.get(h.server); CompoundTag e = entry(), intent = new CompoundTag(); ListTag changes = new ListTag(); UUID id = UUID.randomUUID();
        e.putUUID("owner", h.player.getUUID()); e.putInt("primary", primary); e.putInt("secondary", secondary); e.putLong("until", until);
        NativeQuote.mutation(changes, "beacons", BeaconService.key(level, at), e); intent.putUUID("id", id); intent.putUUID("player", h.player.getUUID()); intent.put("mutations", changes);
        data.prepare(intent); data.complete(id);
    }
    /** "amplifier/duration" given by apply, "-" if none. */
    String applied(int layers, Holder<MobEffect> effect) {
        // Effects are cleared first so the one read back can only come from this apply call.
        h.player.getActiveEffects().clear(); BeaconService.apply(level, at, layers); MobEffectInstance e = h.player.getEffect(effect);
        return e == null ? "-" : e.getAmplifier() + "/" + e.getDuration();
    }

    @Test void paidSpeedReachesThePlayerInsteadOfTheVanillaPower() {
        start(1);
        long total = pick(0, 0).get("total").getAsLong(), before = System.currentTimeMillis();
        JsonObject done = confirm();
        // The balance drops by exactly the quoted total, and 600 seconds, the default period,
        // remain.
        assertEquals(100000 - total, done.get("balance").getAsLong());
        assertEquals(600, done.get("remaining").getAsLong());
        CompoundTag e = entry();
        assertEquals(h.player.getUUID(), e.getUUID("owner")); assertEquals(0, e.getInt("primary"));
        // The end time is stored in milliseconds, 600 000 after the purchase, bounded by the clock
        // before and after confirm.
        assertTrue(e.getLong("until") >= before + 600_000 && e.getLong("until") <= System.currentTimeMillis() + 600_000);
        Hosts.run(h, "beacon 2 64 2 minecraft:jump_boost", "tick 80");
        assertEquals(219, h.player.getEffect(MobEffects.MOVEMENT_SPEED).getDuration());
        // With the vanilla beacon set to jump boost, only the paid speed reaches the player.
        assertFalse(h.player.hasEffect(MobEffects.JUMP));
    }

    @Test void layersUnlockAndDuration() {
        start(1);
        // A single block at depth 2 is not a full layer, so the count stays at 1.
        level.setBlock(at.offset(0, -2, 0), Blocks.IRON_BLOCK.defaultBlockState(), 3);
        assertEquals(1, BeaconService.layers(level, at));
        pyramid(4); assertEquals(4, BeaconService.layers(level, at));
        // Rows are primary, layers, expected. Primaries 0 and 1 unlock at one layer, 3 at two and
        // 4 at three. Primary 2 at one layer, 4 at two, 5 at four and -1 stay locked.
        for (int[] u : new int[][]{{0, 1, 1}, {1, 1, 1}, {2, 1, 0}, {3, 2, 1}, {4, 2, 0}, {4, 3, 1}, {5, 4, 0}, {-1, 4, 0}}) assertEquals(u[2] == 1, BeaconService.unlocked(u[0], u[1]));
        long now = System.currentTimeMillis();
        paid(4, 1, now + 600_000);
        // Secondary 1 raises primary 4 to amplifier 1 only at four layers. Durations follow
        // vanilla's (9 + 2 × layers) × 20 ticks: 340 at four layers, 300 at three.
        assertEquals("1/340", applied(4, MobEffects.DAMAGE_BOOST)); assertEquals("0/300", applied(3, MobEffects.DAMAGE_BOOST)); assertEquals("-", applied(2, MobEffects.DAMAGE_BOOST));
        paid(4, 2, now + 600_000);
        assertEquals("0/340", applied(4, MobEffects.DAMAGE_BOOST)); assertEquals("0/340", applied(4, MobEffects.REGENERATION)); assertEquals("-", applied(3, MobEffects.REGENERATION));
        paid(0, 0, System.currentTimeMillis() + 120);
        // With 120 ms left, the duration shrinks to what the payment still covers, about 2 ticks.
        assertTrue(applied(4, MobEffects.MOVEMENT_SPEED).matches("0/[123]"));
        paid(0, 0, now - 1);
        assertEquals("-", applied(4, MobEffects.MOVEMENT_SPEED));
        paid(0, 0, now + 600_000); h.player.setPos(2.5 + 51, 64, 2.5);
        // Standing 51 blocks east puts the player out of reach, even with a live payment.
        assertEquals("-", applied(4, MobEffects.MOVEMENT_SPEED));
    }

    @Test void pyramidPeriodAndExpiryRules() {
        start(1);
        assertEquals("error.elralix.pyramid", pick(4, 0).get("problem").getAsString());
        assertEquals("error.elralix.pyramid", pick(0, 1).get("problem").getAsString());
        // A block above the beacon is also reported as a pyramid problem.
        Hosts.run(h, "setblock 2 70 2 minecraft:stone");
        assertEquals("error.elralix.pyramid", pick(0, 0).get("problem").getAsString());
        Hosts.run(h, "setblock 2 70 2 minecraft:air");
        pick(0, 0); confirm();
        // While a paid effect runs, a different primary is refused; buying the same one again adds
        // another 600 seconds.
        assertEquals("error.elralix.beacon_active", pick(1, 0).get("problem").getAsString());
        pick(0, 0); assertEquals(1200, confirm().get("remaining").getAsLong());
        EconomyData.get(h.server).beaconSeconds(h.player.getUUID(), "Ana", 86_400);
        pick(0, 0); JsonObject limit = confirm();
        // At an 86 400 second period the purchase would reach past 24 hours, so it is refused and
        // 1200 seconds remain.
        assertEquals("error.elralix.beacon_limit", limit.get("error").getAsString()); assertEquals(1200, limit.get("remaining").getAsLong());
        paid(0, 0, System.currentTimeMillis() - 1);
        Hosts.run(h, "tick 20", "tick 20");
        // Across two tick batches after expiry, the notice appears exactly once.
        assertEquals(1, Collections.frequency(h.player.chat, "Economy: Your paid beacon effect has expired."));
    }
}
