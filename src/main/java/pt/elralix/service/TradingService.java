/*
 * Replaces vanilla villager trading with a server-driven menu priced through an economy rule, a
 * balance from ChroniclesBridge and an optional CrownBridge tax. interact cancels the vanilla
 * right-click and calls open, which binds the merchant to the player and stores a Session under
 * the player's UUID. snapshot sends offers to the client, and action accepts refresh, trade or
 * policy requests that must echo the session's current nonce and quote. A trade is committed to
 * TradeJournal before the live villager changes, and the merchant's offers are also kept as a
 * revisioned overlay in EconomyData that applyOverlay replays whenever the entity's own receipt is
 * older. tick flushes queued treasury messages and closes invalid sessions on every 20th call, and
 * stop drops per-server state.
 */
package pt.elralix.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import pt.elralix.api.EconomyPermissions;
import pt.elralix.compat.ChroniclesBridge;
import pt.elralix.compat.CrownBridge;
import pt.elralix.compat.RealmBridge;
import pt.elralix.data.EconomyConfig;
import pt.elralix.data.EconomyData;
import pt.elralix.domain.EconomyRule;
import pt.elralix.domain.ServiceKind;
import pt.elralix.domain.TradePrice;
import pt.elralix.menu.EconomyMenu;
import pt.elralix.network.TradeNetwork;

public final class TradingService {
    /**
     * Key in the merchant's persistent data that holds the overlay revision last applied to that
     * entity; applyOverlay skips any stored overlay whose revision is not greater than it.
     */
    private static final String MERCHANT_RECEIPT = "realm_villager_revision";

    /**
     * One trade session per player. The nonce is replaced on every renew, so each accepted request
     * needs a fresh snapshot. The quote is the fingerprint last sent to the client and stays empty
     * until snapshot fills it. expires is an epoch-millisecond deadline set five minutes ahead.
     */
    private record Session(AbstractVillager merchant, UUID nonce, String quote, long expires) {
    }

    /**
     * Keyed by player UUID, so a player holds at most one merchant, and a later open replaces the
     * earlier entry.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();
    /**
     * Per-server call counter for tick; weak keys let a discarded server drop out, and stop also
     * removes it explicitly.
     */
    private static final Map<MinecraftServer, Integer> TICKS = new WeakHashMap<>();

    private TradingService() {
    }

    /**
     * The key travels as the exception message, so message() can forward it unchanged to the
     * client as a translation key.
     */
    private static IllegalStateException error(String key) {
        return new IllegalStateException("error.elralix." + key);
    }

    /**
     * Disabled gate, client side, a non-server player or a non-merchant target leave the event
     * untouched. So do sneaking at a Villager, holding a spawn egg, or a baby, dead or sleeping
     * merchant. Otherwise the event is cancelled before open runs, so vanilla trading never starts
     * even when open fails, and a failure releases the session and shows its error key.
     */
    public static void interact(PlayerInteractEvent.EntityInteract event) {
        if (!ServiceGates.enabled(event.getLevel(), ServiceKind.VILLAGER)
                || event.getLevel().isClientSide
                || !(event.getEntity() instanceof ServerPlayer player)
                || !(event.getTarget() instanceof AbstractVillager merchant)
                || player.isSecondaryUseActive() && merchant instanceof Villager
                || player.getItemInHand(event.getHand()).is(Items.VILLAGER_SPAWN_EGG)
                || merchant.isBaby()
                || !merchant.isAlive()
                || merchant instanceof Villager villager && villager.isSleeping()) {
            return;
        }
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        try {
            open(player, merchant);
        } catch (RuntimeException | LinkageError failure) {
            close(player);
            player.displayClientMessage(Component.translatable(message(failure)), false);
        }
    }

    /**
     * Reports problems by throwing error keys rather than returning a flag. The squared-distance
     * limit of 16 means at most 4 blocks. A merchant already trading with a different player is
     * reported as busy.
     */
    public static void open(ServerPlayer player, AbstractVillager merchant) {
        if (!ServiceGates.enabled(player.level(), ServiceKind.VILLAGER)
                || player.isSpectator()
                || !merchant.isAlive()
                || merchant.isBaby()
                || merchant.level() != player.level()
                || merchant.distanceToSqr(player) > 16.0D) {
            throw error("distance");
        }
        if (merchant.getTradingPlayer() != null
                && !merchant.getTradingPlayer().getUUID().equals(player.getUUID())) {
            throw error("busy");
        }
        // Journal recovery runs first, so an unfinished earlier trade is settled before any new
        // state is read.
        TradeJournal.recover(player);
        EconomyData.get(player.getServer()).requireAvailable();
        player.closeContainer();
        // Replays a newer stored overlay before the offer count is checked or prices are computed,
        // so the menu reflects the last journaled trade.
        applyOverlay(merchant);
        // Offer lists must hold between 1 and 256 entries.
        if (merchant.getOffers().isEmpty() || merchant.getOffers().size() > 256) {
            throw error("no_offers");
        }
        prices(merchant, player);
        merchant.setTradingPlayer(player);
        // The quote starts empty; the send below calls snapshot, which stores the real
        // fingerprint.
        SESSIONS.put(player.getUUID(), new Session(merchant, UUID.randomUUID(), "",
                System.currentTimeMillis() + 300_000L));
        player.openMenu(new SimpleMenuProvider((id, inventory, owner)
                -> new EconomyMenu(id, inventory), merchant.getDisplayName()));
        player.awardStat(Stats.TALKED_TO_VILLAGER);
        send(player, "");
    }

    /**
     * Every condition is rechecked on each call. The trading-player test compares identity, so the
     * merchant must still be bound to this exact player object. A session with no renew for five
     * minutes fails the expiry test.
     */
    public static boolean valid(ServerPlayer player) {
        Session s = SESSIONS.get(player.getUUID());
        return s != null
                && ServiceGates.enabled(player.level(), ServiceKind.VILLAGER)
                && s.merchant().isAlive()
                && s.merchant().level() == player.level()
                && s.merchant().distanceToSqr(player) <= 16.0D
                && s.merchant().getTradingPlayer() == player
                && !player.isSpectator()
                && System.currentTimeMillis() < s.expires();
    }

    /**
     * Unbinds the merchant only if it is still bound to this player, so a player who has since
     * taken the merchant over is not released.
     */
    public static void close(ServerPlayer player) {
        Session s = SESSIONS.remove(player.getUUID());
        if (s != null && s.merchant().getTradingPlayer() == player) {
            s.merchant().setTradingPlayer(null);
        }
    }

    /**
     * Requires a valid session and an open EconomyMenu; a player who closed or switched menus gets
     * the same distance error.
     */
    private static Session session(ServerPlayer player) {
        if (!valid(player) || !(player.containerMenu instanceof EconomyMenu)) {
            throw error("distance");
        }
        return SESSIONS.get(player.getUUID());
    }

    /**
     * Administrators qualify first. Otherwise the player must be the current governor reported by
     * RealmBridge, and any bridge failure counts as not a manager.
     */
    public static boolean manager(ServerPlayer player) {
        if (EconomyPermissions.canAdminister(player)) {
            return true;
        }
        try {
            RealmBridge.Governor governor = RealmBridge.governor(
                    player.getServer(), System.currentTimeMillis());
            return governor != null && governor.id().equals(player.getUUID());
        } catch (RuntimeException failure) {
            return false;
        }
    }

    /**
     * True when the player pays emeralds for a non-emerald result. For example, emeralds plus a
     * book for an enchanted book is a purchase, while wheat for an emerald is not, because its
     * result is an emerald.
     */
    private static boolean purchase(MerchantOffer offer) {
        return !offer.getResult().is(Items.EMERALD)
                && (offer.getCostA().is(Items.EMERALD) || offer.getCostB().is(Items.EMERALD));
    }

    /**
     * Only purchases carry an emerald price, summed over both costs. For example, cost A of 5
     * emeralds and cost B of 3 emeralds give 8, and a sale gives 0. The villager rule's value, tax
     * and cap then go to TradePrice.of.
     */
    private static TradePrice price(MerchantOffer offer, MinecraftServer server) {
        int emeralds = purchase(offer)
                ? (offer.getCostA().is(Items.EMERALD) ? offer.getCostA().getCount() : 0)
                        + (offer.getCostB().is(Items.EMERALD) ? offer.getCostB().getCount() : 0)
                : 0;
        EconomyRule rule = EconomyData.get(server).rule(ServiceKind.VILLAGER);
        return TradePrice.of(emeralds, rule.value(), rule.tax(), rule.taxCap(),
                CrownBridge.installed());
    }

    /**
     * Requests above 2048 characters are rejected before parsing. refresh must be an empty object
     * and only renews the session. trade needs exactly nonce, quote and offer, policy needs
     * exactly nonce, quote and rate, and any other operation is rejected. On failure the client
     * gets a fresh snapshot carrying the error key while the session is still valid; otherwise its
     * menu is closed.
     */
    public static void action(ServerPlayer player, String operation, String json) {
        try {
            Session s = session(player);
            if (json.length() > 2048) {
                throw error("invalid_request");
            }
            JsonObject request = JsonParser.parseString(json).getAsJsonObject();
            if (operation.equals("refresh")) {
                if (!request.keySet().isEmpty()) {
                    throw error("invalid_request");
                }
                renew(player, s);
                send(player, "");
                return;
            }
            Set<String> fields = operation.equals("trade") ? Set.of("nonce", "quote", "offer")
                    : operation.equals("policy") ? Set.of("nonce", "quote", "rate") : Set.of();
            if (fields.isEmpty() || !request.keySet().equals(fields)) {
                throw error("invalid_request");
            }
            // A request is stale when its nonce or quote differs from the session's, or when the
            // offers or economy state changed after the last snapshot, which shows up as a changed
            // recomputed quote.
            if (!UUID.fromString(request.get("nonce").getAsString()).equals(s.nonce())
                    || !request.get("quote").getAsString().equals(s.quote())
                    || !s.quote().equals(quote(s.merchant(), player.getServer()))) {
                throw error("stale");
            }
            // Renewing before the operation consumes the nonce even if the operation then fails,
            // so the same request cannot be accepted twice.
            renew(player, s);
            EconomyData data = EconomyData.get(player.getServer());
            data.requireAvailable();
            if (operation.equals("policy")) {
                if (!manager(player)) {
                    throw error("permission");
                }
                // intValueExact throws on fractions or values beyond int. That exception's message
                // lacks the error prefix, so message() reports it as invalid_request.
                int rate = request.get("rate").getAsBigDecimal().intValueExact();
                // The accepted range is 0 to the villager rule's tax cap, inclusive.
                if (rate < 0 || rate > EconomyData.get(player.getServer())
                        .rule(ServiceKind.VILLAGER).taxCap()) {
                    throw error("tax_limit");
                }
                String name = ChroniclesBridge.available(player)
                        ? ChroniclesBridge.publicName(player)
                        : player.getGameProfile().getName();
                data.policy(player.getUUID(), name, rate, CrownBridge.installed());
                // Pushes the queued policy message at once rather than waiting for the next tick.
                flush(player.getServer());
            } else {
                trade(player, s.merchant(), request.get("offer").getAsBigDecimal().intValueExact());
            }
            send(player, "");
        } catch (RuntimeException | LinkageError failure) {
            if (valid(player)) {
                try {
                    send(player, message(failure));
                } catch (RuntimeException | LinkageError ignored) {
                }
            } else {
                player.closeContainer();
            }
        }
    }

    /**
     * Issues a new nonce and a fresh five-minute deadline and keeps the current quote.
     */
    private static void renew(ServerPlayer player, Session s) {
        SESSIONS.put(player.getUUID(), new Session(s.merchant(), UUID.randomUUID(),
                s.quote(), System.currentTimeMillis() + 300_000L));
    }

    /**
     * Validates the index and stock, then requires a balance for purchases. Sales without a
     * balance record -1 for before and after.
     */
    private static void trade(ServerPlayer player, AbstractVillager merchant, int index) {
        MerchantOffers offers = merchant.getOffers();
        if (index < 0 || index >= offers.size()) {
            throw error("invalid_request");
        }
        MerchantOffer offer = offers.get(index);
        if (offer.isOutOfStock()) {
            throw error("sold_out");
        }
        boolean purchase = purchase(offer);
        TradePrice price = price(offer, player.getServer());
        boolean wallet = ChroniclesBridge.loaded() && ChroniclesBridge.available(player);
        if (purchase && !wallet) {
            throw error("chronicles_unavailable");
        }
        // Example: a balance of 50 and a total of 12 give 38. A total of 60 gives -10, which is
        // rejected as insufficient_funds.
        long before = wallet ? ChroniclesBridge.balance(player) : -1L;
        long after = wallet ? before - price.total() : -1L;
        if (wallet && after < 0L) {
            throw error("insufficient_funds");
        }
        ListTag nextItems = TradeItems.plan(player, offer, purchase);
        UUID receipt = UUID.randomUUID();
        if (price.tax() > 0L) {
            // The tax is preflighted under the same receipt id that the journal intent carries.
            CrownBridge.preflight(player.getServer(), receipt, player.getUUID(), price.tax());
        }
        // Builds the next offers on a copy, so the live list changes only through notifyTrade or a
        // replayed overlay.
        MerchantOffers nextOffers = offers.copy();
        nextOffers.get(index).increaseUses();
        // Stored offers exclude per-player discounts; prices() recomputes those for whoever trades
        // next.
        nextOffers.forEach(MerchantOffer::resetSpecialPriceDiff);
        EconomyData data = EconomyData.get(player.getServer());
        CompoundTag previous = data.merchant(merchant.getUUID());
        CompoundTag overlay = new CompoundTag();
        // addExact throws on overflow instead of wrapping the revision.
        overlay.putLong("revision", Math.addExact(previous.getLong("revision"), 1L));
        overlay.put("offers", encodeOffers(merchant, nextOffers));
        // For Villagers this is current XP plus the offer's XP, for example 40 + 5 = 45; other
        // merchants record 0.
        overlay.putInt("xp", merchant instanceof Villager
                ? Math.addExact(merchant.getVillagerXp(), offer.getXp()) : 0);
        if (merchant instanceof Villager villager) {
            overlay.putInt("level", villager.getVillagerData().getLevel());
        }
        CompoundTag intent = new CompoundTag();
        intent.putUUID("id", receipt);
        intent.putUUID("player", player.getUUID());
        intent.putUUID("merchant", merchant.getUUID());
        intent.putString("dimension", merchant.level().dimension().location().toString());
        intent.putLong("before", before);
        intent.putLong("after", after);
        intent.putLong("base", price.base());
        intent.putLong("tax", price.tax());
        intent.putInt("rate", price.rate());
        intent.putLong("at", System.currentTimeMillis());
        intent.put("inventoryBefore", TradeItems.inventory(player));
        intent.put("inventoryAfter", nextItems);
        intent.put("overlay", overlay);
        // The commit comes before any live change, so the journal holds both balances, both
        // inventories and the overlay for the trade.
        TradeJournal.commit(player, intent);
        try {
            // The receipt marks this revision as already applied, so applyOverlay will not replay
            // it over the live state. If bookkeeping throws, applyOverlay runs so a stored overlay
            // newer than the receipt replaces the partly updated offers.
            merchant.notifyTrade(offer);
            merchant.getPersistentData().putLong(MERCHANT_RECEIPT,
                    overlay.getLong("revision"));
            player.awardStat(Stats.TRADED_WITH_VILLAGER);
        } catch (RuntimeException | LinkageError failure) {
            applyOverlay(merchant);
        }
        // A null player argument makes every nearby listener hear the sound.
        player.serverLevel().playSound(null, merchant.blockPosition(),
                merchant.getNotifyTradeSound(), SoundSource.NEUTRAL, 0.5F, 1F);
        flush(player.getServer());
    }

    /**
     * Failures are logged rather than thrown.
     */
    public static void restore(AbstractVillager merchant) {
        try {
            applyOverlay(merchant);
        } catch (RuntimeException | LinkageError error) {
            LogUtils.getLogger().error("Villager economic state could not be restored; trading remains unavailable",
                    error);
        }
    }

    /**
     * Revision 0 means no overlay is stored, and a receipt at or above the revision means the
     * entity is current. For example, a stored revision of 3 with a receipt of 2 replaces offers,
     * XP and level and sets the receipt to 3. Decoding happens before the clear, so an undecodable
     * overlay throws and leaves the offers untouched.
     */
    private static void applyOverlay(AbstractVillager merchant) {
        if (merchant.level().isClientSide || merchant.getServer() == null) {
            return;
        }
        CompoundTag overlay = EconomyData.get(merchant.getServer()).merchant(merchant.getUUID());
        long revision = overlay.getLong("revision");
        if (revision == 0L || merchant.getPersistentData().getLong(MERCHANT_RECEIPT) >= revision) {
            return;
        }
        List<MerchantOffer> decoded = MerchantOffer.CODEC.listOf().parse(
                merchant.registryAccess().createSerializationContext(NbtOps.INSTANCE),
                overlay.getList("offers", Tag.TAG_COMPOUND)).getOrThrow();
        MerchantOffers offers = merchant.getOffers();
        offers.clear();
        offers.addAll(decoded);
        if (merchant instanceof Villager villager) {
            villager.setVillagerXp(overlay.getInt("xp"));
            if (overlay.contains("level")) {
                villager.setVillagerData(villager.getVillagerData().setLevel(overlay.getInt("level")));
            }
        }
        merchant.getPersistentData().putLong(MERCHANT_RECEIPT, revision);
        // Decoded offers carry no special price differences, so an active trader's discounts are
        // recomputed.
        if (merchant.getTradingPlayer() != null) {
            prices(merchant, merchant.getTradingPlayer());
        }
    }

    /**
     * The list codec encodes to an NBT list, hence the cast.
     */
    private static ListTag encodeOffers(AbstractVillager merchant, List<MerchantOffer> offers) {
        return (ListTag) MerchantOffer.CODEC.listOf().encodeStart(merchant.registryAccess().createSerializationContext(
                NbtOps.INSTANCE), offers).getOrThrow();
    }

    /**
     * Wandering traders get no discounts. A Villager's price adjustments are cleared and then
     * recomputed for this player, and any reflective failure surfaces as the discounts error.
     */
    private static void prices(AbstractVillager merchant, Player player) {
        if (!(merchant instanceof Villager villager)) {
            return;
        }
        merchant.getOffers().forEach(MerchantOffer::resetSpecialPriceDiff);
        // updateSpecialPrices is private in Villager, so it is reached reflectively
        try {
            Method method = Villager.class.getDeclaredMethod("updateSpecialPrices", Player.class);
            method.setAccessible(true);
            method.invoke(villager, player);
        } catch (ReflectiveOperationException failure) {
            throw error("discounts");
        }
    }

    // Fingerprint of offers and economy state; a request is stale when it no longer matches
    private static String quote(AbstractVillager merchant, MinecraftServer server) {
        try {
            // Any trade changes the encoded offers because uses rise, and any policy change alters
            // the economy fields. Either one changes the SHA-256 hex digest and invalidates
            // outstanding requests.
            String value = encodeOffers(merchant, merchant.getOffers()).toString()
                    + ":" + EconomyData.get(server).revision()
                    + ":" + EconomyData.get(server).rate()
                    + ":" + EconomyConfig.get()
                    + ":" + CrownBridge.installed();
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                    .digest(value.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException impossible) {
            // SHA-256 is a required MessageDigest algorithm on every Java platform.
            throw new IllegalStateException(impossible);
        }
    }

    /**
     * OPTIONAL_CODEC also encodes empty stacks, such as an unused cost B.
     */
    private static void item(JsonObject json, String field, ItemStack stack, ServerPlayer player) {
        json.add(field, ItemStack.OPTIONAL_CODEC.encodeStart(
                player.registryAccess().createSerializationContext(JsonOps.INSTANCE), stack).getOrThrow());
    }

    /**
     * Stores the recomputed quote while keeping the nonce and expiry, so it does not extend the
     * session. action later compares requests against this stored quote.
     */
    public static JsonObject snapshot(ServerPlayer player) {
        Session s = session(player);
        AbstractVillager merchant = s.merchant();
        EconomyData data = EconomyData.get(player.getServer());
        String quote = quote(merchant, player.getServer());
        SESSIONS.put(player.getUUID(), new Session(merchant, s.nonce(), quote, s.expires()));
        JsonObject out = new JsonObject();
        out.addProperty("container", player.containerMenu.containerId);
        out.addProperty("nonce", s.nonce().toString());
        out.addProperty("quote", quote);
        out.addProperty("name", merchant.hasCustomName()
                ? merchant.getDisplayName().getString() : merchant.getType().getDescription().getString());
        // Without a balance this is -1, so canTrade is false for every purchase.
        out.addProperty("balance", ChroniclesBridge.available(player) ? ChroniclesBridge.balance(player) : -1L);
        out.addProperty("manager", manager(player));
        out.addProperty("administrator", EconomyPermissions.canAdminister(player));
        out.addProperty("treasury", CrownBridge.installed());
        // The effective rate is the approved rate capped by the rule, or 0 without a treasury. For
        // example, an approved rate of 15 with a cap of 10 shows 10.
        out.addProperty("rate", CrownBridge.installed()
                ? Math.min(data.rate(), data.rule(ServiceKind.VILLAGER).taxCap()) : 0);
        out.addProperty("approvedRate", data.rate());
        out.addProperty("maxRate", data.rule(ServiceKind.VILLAGER).taxCap());
        out.addProperty("conversion", data.rule(ServiceKind.VILLAGER).value());
        out.addProperty("xp", merchant.getVillagerXp());
        out.addProperty("level", merchant instanceof Villager villager
                ? villager.getVillagerData().getLevel() : 1);
        out.addProperty("profession", merchant instanceof Villager villager
                ? villager.getVillagerData().getProfession().name() : "wandering_trader");
        JsonArray array = new JsonArray();
        int index = 0;
        for (MerchantOffer offer : merchant.getOffers()) {
            JsonObject row = new JsonObject();
            row.addProperty("index", index++);
            item(row, "costA", offer.getCostA(), player);
            item(row, "costB", offer.getCostB(), player);
            item(row, "result", offer.getResult(), player);
            row.addProperty("purchase", purchase(offer));
            row.addProperty("sale", offer.getResult().is(Items.EMERALD));
            TradePrice price = price(offer, player.getServer());
            row.addProperty("base", price.base());
            row.addProperty("tax", price.tax());
            row.addProperty("total", price.total());
            // Remaining uses, clamped at 0.
            row.addProperty("stock", Math.max(0, offer.getMaxUses() - offer.getUses()));
            // Stays false unless TradeItems.plan succeeds for this offer.
            row.addProperty("canTrade", false);
            try {
                TradeItems.plan(player, offer, purchase(offer));
                row.addProperty("canTrade", !offer.isOutOfStock()
                        && (!purchase(offer) || out.get("balance").getAsLong() >= price.total()));
            } catch (RuntimeException ignored) {
            }
            array.add(row);
        }
        out.add("offers", array);
        JsonArray history = new JsonArray();
        // Reads at most the first 20 history entries and treats each one as a compound.
        for (Tag tag : data.history().subList(0, Math.min(20, data.history().size()))) {
            CompoundTag event = (CompoundTag) tag;
            JsonObject row = new JsonObject();
            row.addProperty("name", event.getString("name"));
            row.addProperty("rate", event.getInt("rate"));
            row.addProperty("at", event.getLong("at"));
            history.add(row);
        }
        out.add("history", history);
        return out;
    }

    /**
     * An empty error string marks a response without an error. snapshot throws when the session is
     * no longer valid.
     */
    private static void send(ServerPlayer player, String error) {
        JsonObject snapshot = snapshot(player);
        snapshot.addProperty("error", error);
        TradeNetwork.send(player, snapshot);
    }

    /**
     * Only keys with the error prefix pass through; any other message, including null, becomes
     * invalid_request.
     */
    private static String message(Throwable failure) {
        String m = failure.getMessage();
        return m != null && m.startsWith("error.elralix.") ? m : "error.elralix.invalid_request";
    }

    /**
     * Does nothing without a treasury. Each call handles at most 20 outbox entries, and each entry
     * is dispatched by flag in this order: economic, policy, service, then a plain credit. An
     * entry is marked delivered only after its call succeeds. The first failure ends the batch, so
     * the remaining entries wait for a later flush.
     */
    public static void flush(MinecraftServer server) {
        if (!CrownBridge.installed()) {
            return;
        }
        EconomyData data = EconomyData.get(server);
        data.requireAvailable();
        int count = 0;
        CompoundTag outgoing = data.outbox();
        for (String key : outgoing.getAllKeys()) {
            if (count++ >= 20) {
                break;
            }
            CompoundTag tax = outgoing.getCompound(key);
            UUID id = UUID.fromString(key);
            try {
                if (tax.getBoolean("economic")) {
                    CrownBridge.economicPolicy(server, id, tax.getUUID("payer"),
                            tax.getString("service"), tax.getString("old"), tax.getString("next"),
                            tax.getLong("at"));
                } else if (tax.getBoolean("policy")) {
                    CrownBridge.policy(server, id, tax.getUUID("payer"),
                            tax.getInt("rate"), tax.getLong("at"));
                } else if (tax.contains("service")) {
                    CrownBridge.creditService(server, id, tax.getUUID("payer"),
                            tax.getLong("amount"), tax.getString("service"));
                } else {
                    CrownBridge.credit(server, id, tax.getUUID("payer"), tax.getLong("amount"));
                }
                data.delivered(id);
            } catch (RuntimeException | LinkageError failed) {
                return;
            }
        }
    }

    /**
     * Runs on every 20th call for each server. Flush errors are swallowed here so the session
     * sweep still runs, and any player whose session fails valid() has the menu closed.
     */
    public static void tick(MinecraftServer server) {
        int tick = TICKS.merge(server, 1, Integer::sum);
        if (tick % 20 != 0) {
            return;
        }
        try {
            flush(server);
        } catch (RuntimeException | LinkageError ignored) {
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (SESSIONS.containsKey(player.getUUID()) && !valid(player)) {
                player.closeContainer();
            }
        }
    }

    /**
     * Journal recovery on login; a failure only shows the frozen message.
     */
    public static void login(ServerPlayer player) {
        try {
            TradeJournal.recover(player);
        } catch (RuntimeException | LinkageError failed) {
            player.displayClientMessage(Component.translatable("error.elralix.frozen"),
                    false);
        }
    }

    /**
     * Drops sessions whose merchant belongs to this server, then the tick counter and the cached
     * economy data.
     */
    public static void stop(MinecraftServer server) {
        SESSIONS.entrySet().removeIf(e -> e.getValue().merchant().getServer() == server);
        TICKS.remove(server);
        EconomyData.forget(server);
    }
}
