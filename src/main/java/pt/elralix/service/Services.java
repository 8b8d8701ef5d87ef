/*
 * Runs the server side of priced block services: a desk plus anvil, enchanting, smithing, brewing
 * and beacon screens opened by right-clicking the block. Opening a block stores a per-player
 * Session in a shared static map, and every later call finds that session through valid() and
 * session(). calculate() hashes every input the quote depends on into a fingerprint and builds a
 * NativeQuote plan, and snapshot() turns the session into the JSON that send() pushes to the
 * client. Each client action must echo the current nonce and fingerprint. Confirms and claims go
 * through commit() into TradeJournal before any sounds, advancements or notifications run. tick()
 * closes stale screens and sends ready and expired notices in small batches.
 */
package pt.elralix.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EnchantingTableBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import pt.elralix.api.EconomyPermissions;
import pt.elralix.block.EconomyBlocks;
import pt.elralix.compat.ChroniclesBridge;
import pt.elralix.compat.CrownBridge;
import pt.elralix.compat.NotificationsBridge;
import pt.elralix.data.EconomyData;
import pt.elralix.domain.EconomyRule;
import pt.elralix.domain.ServiceKind;
import pt.elralix.domain.TradePrice;
import pt.elralix.menu.ServicesMenu;
import pt.elralix.network.TradeNetwork;

/**
 * Holds only static state and methods; the private constructor keeps it from being instantiated.
 */
public final class Services {
    /**
     * Per-player state of one open services screen, tied to the block position, dimension and
     * context it was opened at. The nonce is replaced on every accepted non-refresh action. The
     * quote stays empty until the first calculate(). plan is null whenever there is no valid
     * priced service, and problem then holds an error key.
     */
    private static final class Session {
        final BlockPos pos;
        final String dimension, context;
        UUID nonce = UUID.randomUUID();
        String quote = "";
        NativeQuote plan;
        String problem = "";
        /**
         * Four selected inventory slot indices; -1 marks an empty selection and skips that input.
         */
        int[] slots = {-1, -1, -1, -1};
        String name = "";
        boolean rename;
        /**
         * svcPreview only accepts choice 0 to 4 and secondary 0 to 2.
         */
        int choice, secondary;

        Session(ServerPlayer p, BlockPos pos, String context) {
            this.pos = pos.immutable();
            dimension = p.level().dimension().location().toString();
            this.context = context;
        }
    }

    /**
     * Keyed by player UUID, with at most one open session per player. close() removes an entry,
     * and stop() drops them all when the server stops.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private Services() {
    }

    /**
     * The message is a translation key, and message() passes such keys through to the client
     * unchanged.
     */
    private static IllegalStateException error(String key) {
        return new IllegalStateException("error.elralix." + key);
    }

    /**
     * The non-desk strings must equal ServiceKind constant names, because callers turn them into
     * kinds with ServiceKind.valueOf. An empty result means the block offers no service.
     */
    public static String context(BlockState state) {
        if (state.is(EconomyBlocks.DESK.get())) return "DESK";
        if (state.is(BlockTags.ANVIL)) return "ANVIL_REPAIR";
        if (state.is(Blocks.ENCHANTING_TABLE)) return "ENCHANT";
        if (state.is(Blocks.SMITHING_TABLE)) return "SMITHING";
        if (state.is(Blocks.BREWING_STAND)) return "BREWING";
        if (state.is(Blocks.BEACON)) return "BEACON";
        return "";
    }

    /**
     * Only handles the server side. A sneaking player with an item in the main hand is ignored, so
     * the event is left alone and the normal interaction runs.
     */
    public static void interact(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().isClientSide || !(event.getEntity() instanceof ServerPlayer player))
            return;
        if (player.isSecondaryUseActive() && !player.getMainHandItem().isEmpty())
            return;
        String context = context(event.getLevel().getBlockState(event.getPos()));
        // Because && binds tighter than ||, this reads as empty, or (not DESK and gate disabled).
        // The desk is therefore never gated.
        if (context.isEmpty() || !context.equals("DESK")
                && !ServiceGates.enabled(event.getLevel(), ServiceKind.valueOf(context)))
            return;
        // The event is cancelled before open() runs, so the block's own interaction is suppressed
        // even when opening fails and only the chat message appears.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        try {
            open(player, event.getPos());
        } catch (RuntimeException | LinkageError error) {
            player.displayClientMessage(Component.translatable(message(error)), false);
        }
    }

    /**
     * Re-checks the same conditions interact() used, plus spectator, alive and a squared distance
     * of at most 64 (8 blocks). Every one of these failures reports the single key
     * error.elralix.distance.
     */
    public static void open(ServerPlayer p, BlockPos pos) {
        String context = context(p.level().getBlockState(pos));
        if (context.isEmpty() || p.isSpectator() || !p.isAlive() || p.distanceToSqr(pos.getCenter()) > 64.0
                || !context.equals("DESK") && !ServiceGates.enabled(p.level(), ServiceKind.valueOf(context)))
            throw error("distance");
        // Journal recovery and the data availability check both come before the session exists. If
        // either throws, no session or menu is left behind.
        TradeJournal.recover(p);
        EconomyData.get(p.getServer()).requireAvailable();
        p.closeContainer();
        // The session must be stored before send(), and send() must come after openMenu.
        // snapshot() goes through session(), which requires both the map entry and an open
        // ServicesMenu.
        SESSIONS.put(p.getUUID(), new Session(p, pos, context));
        // ANVIL_REPAIR uses the title key suffix anvil; the others are lowercased, e.g.
        // service.elralix.brewing.
        p.openMenu(new SimpleMenuProvider(
                (id, inventory, player) -> new ServicesMenu(id, inventory), Component.translatable("service.elralix."
                        + (context.equals("ANVIL_REPAIR") ? "anvil" : context.toLowerCase(Locale.ROOT)))));
        send(p, "");
    }

    /**
     * Checks everything again on each call, including the block at the stored position, so a
     * broken or replaced block, a dimension change or moving more than 8 blocks away all end the
     * session. tick() and session() both rely on this.
     */
    public static boolean valid(ServerPlayer p) {
        Session s = SESSIONS.get(p.getUUID());
        return s != null && p.isAlive() && !p.isSpectator()
                && p.level().dimension().location().toString().equals(s.dimension)
                && p.distanceToSqr(s.pos.getCenter()) <= 64.0
                && context(p.level().getBlockState(s.pos)).equals(s.context)
                && (s.context.equals("DESK") || ServiceGates.enabled(p.level(), ServiceKind.valueOf(s.context)));
    }

    public static void close(ServerPlayer p) {
        SESSIONS.remove(p.getUUID());
    }

    public static void stop(MinecraftServer server) {
        SESSIONS.clear();
    }

    /**
     * Callers get a session only while valid() holds and the player's open menu is still a
     * ServicesMenu. Otherwise it throws the distance error.
     */
    private static Session session(ServerPlayer p) {
        if (!valid(p) || !(p.containerMenu instanceof ServicesMenu))
            throw error("distance");
        return SESSIONS.get(p.getUUID());
    }

    public static boolean governor(ServerPlayer p) {
        return TradingService.manager(p);
    }

    // Hash of everything the current quote depends on; any change makes the quote stale.
    private static String fingerprint(ServerPlayer p, Session s) {
        try {
            EconomyData data = EconomyData.get(p.getServer());
            // The string joins block state, full inventory, enchantment seed, economy rules,
            // beacon duration and the whole selection. A change to any of them alters the hash,
            // and svcConfirm then rejects the old quote as stale.
            String state = s.context + ":" + s.pos + ":" + p.level().getBlockState(s.pos) + ":"
                    + TradeItems.inventory(p) + ":" + p.getEnchantmentSeed() + ":" + data.rulesSnapshot() + ":"
                    + data.beaconSeconds() + ":" + Arrays.toString(s.slots) + ":" + s.name + ":" + s.rename
                    + ":" + s.choice + ":" + s.secondary;
            // For each bookshelf offset, the hash also takes the block halfway toward the table,
            // using integer division. For example, offset (2,1,-1) also samples (1,1,0), since
            // -1/2 is 0 in Java.
            if (s.context.equals("ENCHANT"))
                for (BlockPos off : EnchantingTableBlock.BOOKSHELF_OFFSETS)
                    state += p.level().getBlockState(s.pos.offset(off)) + ":"
                            + p.level().getBlockState(s.pos.offset(off.getX() / 2, off.getY(), off.getZ() / 2));
            if (s.context.equals("BREWING"))
                state += data.entry("fuel", p.getUUID().toString());
            if (s.context.equals("BEACON"))
                state += data.entry("beacons", BeaconService.key(p.level(), s.pos)) + ":"
                        + BeaconService.layers(p.level(), s.pos) + ":" + BeaconService.clearBeam(p.level(), s.pos);
            // SHA-256 is a required algorithm on every Java platform, so the catch below only
            // wraps a case that is not expected to occur.
            return HexFormat.of()
                    .formatHex(MessageDigest.getInstance("SHA-256").digest(state.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException impossible) {
            throw new IllegalStateException(impossible);
        }
    }

    /**
     * The fingerprint is always refreshed, even for the desk and even when building the plan
     * fails. The client can therefore still send a matching quote after an error.
     */
    private static void calculate(ServerPlayer p, Session s) {
        s.plan = null;
        s.problem = "";
        s.quote = fingerprint(p, s);
        if (s.context.equals("DESK"))
            return;
        try {
            if (s.context.equals("BEACON")) {
                int layers = BeaconService.layers(p.level(), s.pos);
                // The beam must be clear and the choice unlocked for the pyramid height. Any
                // secondary effect (1 or 2) needs at least 4 layers. For example, 3 layers with
                // secondary 1 fails with the pyramid error.
                if (!BeaconService.unlocked(s.choice, layers) || s.secondary < 0 || s.secondary > 2
                        || s.secondary > 0 && layers < 4 || !BeaconService.clearBeam(p.level(), s.pos))
                    throw error("pyramid");
                CompoundTag current = EconomyData.get(p.getServer()).entry("beacons",
                        BeaconService.key(p.level(), s.pos));
                // While the stored beacon is still running, only the same primary and secondary
                // pair may be bought again. That extends the time; switching effects is refused
                // until it expires.
                if (current.getLong("until") > System.currentTimeMillis()
                        && (current.getInt("primary") != s.choice || current.getInt("secondary") != s.secondary))
                    throw error("beacon_active");
                CompoundTag entry = new CompoundTag();
                entry.putUUID("owner", p.getUUID());
                entry.putInt("primary", s.choice);
                entry.putInt("secondary", s.secondary);
                // Written as 0 here; svcConfirm replaces it with the real expiry time when the
                // purchase is committed.
                entry.putLong("until", 0);
                ListTag changes = new ListTag();
                NativeQuote.mutation(changes, "beacons", BeaconService.key(p.level(), s.pos), entry);
                // Beacons always price one unit and use a beacon item as the displayed result. The
                // detail field carries the configured duration in seconds as text.
                s.plan = new NativeQuote(ServiceKind.BEACON, 1, new ItemStack(Items.BEACON), TradeItems.inventory(p),
                        changes, p.getEnchantmentSeed(),
                        Integer.toString(EconomyData.get(p.getServer()).beaconSeconds()));
            } else
                s.plan = NativeQuote.calculate(p, s.pos, ServiceKind.valueOf(s.context), s.slots, s.name, s.rename,
                        s.choice);
        } catch (RuntimeException | LinkageError invalid) {
            // Any failure leaves plan null and stores a translatable key, which snapshot() reports
            // as problem.
            s.problem = message(invalid);
        }
    }

    /**
     * The request's key set must equal the given names exactly, with no extras and none missing.
     * With no names, only an empty object {} passes.
     */
    private static void exact(JsonObject request, String... fields) {
        if (!request.keySet().equals(Set.of(fields)))
            throw error("invalid_request");
    }

    /**
     * Handles every client operation by name. Refresh only recomputes, and every other operation
     * must first present the current nonce and quote. After a successful operation the quote is
     * recomputed and a fresh snapshot is sent; on failure the snapshot carries an error key
     * instead.
     */
    public static void action(ServerPlayer p, String operation, String json) {
        try {
            Session s = session(p);
            // Requests over 2048 characters are rejected before parsing. Malformed JSON or a
            // non-object body throws Gson's own exceptions, which message() turns into the generic
            // recipe key.
            if (json.length() > 2048)
                throw error("invalid_request");
            JsonObject request = JsonParser.parseString(json).getAsJsonObject();
            if (operation.equals("svcRefresh")) {
                exact(request);
                calculate(p, s);
                send(p, "");
                return;
            }
            // A missing, malformed or outdated nonce, or a quote hash that no longer matches,
            // rejects the request before any data is touched.
            if (!request.has("nonce") || !UUID.fromString(request.get("nonce").getAsString()).equals(s.nonce)
                    || !request.has("quote") || !request.get("quote").getAsString().equals(s.quote))
                throw error("stale");
            // The nonce is replaced before the operation runs, so even a failing request uses it
            // up. The snapshot sent afterwards, including from the catch block, carries the new
            // value.
            s.nonce = UUID.randomUUID();
            EconomyData data = EconomyData.get(p.getServer());
            data.requireAvailable();
            switch (operation) {
                case "svcPreview" -> {
                    exact(request, "nonce", "quote", "slots", "name", "rename", "choice", "secondary");
                    JsonArray array = request.getAsJsonArray("slots");
                    if (array.size() != 4)
                        throw error("invalid_request");
                    for (int i = 0; i < 4; i++) {
                        // intValueExact throws ArithmeticException for fractions or values outside
                        // int range. For example, 1.5 or 3e10 is rejected rather than truncated.
                        int slot = array.get(i).getAsBigDecimal().intValueExact();
                        if (slot < -1 || slot >= Inventory.INVENTORY_SIZE)
                            throw error("invalid_request");
                        s.slots[i] = slot;
                    }
                    s.name = request.get("name").getAsString();
                    // Names are limited to 50 UTF-16 chars and may not contain ISO control code
                    // points.
                    if (s.name.length() > 50 || s.name.codePoints().anyMatch(Character::isISOControl))
                        throw error("invalid_request");
                    s.rename = request.get("rename").getAsBoolean();
                    s.choice = request.get("choice").getAsBigDecimal().intValueExact();
                    s.secondary = request.get("secondary").getAsBigDecimal().intValueExact();
                    if (s.choice < 0 || s.choice > 4 || s.secondary < 0 || s.secondary > 2)
                        throw error("invalid_request");
                }
                case "svcConfirm" -> {
                    exact(request, "nonce", "quote");
                    // The fingerprint is computed again from live state. Moving an item or
                    // changing a rule after the preview makes the stored plan stale, and nothing
                    // is charged.
                    if (s.plan == null || !s.quote.equals(fingerprint(p, s)))
                        throw error("stale");
                    NativeQuote quote = s.plan;
                    // The price is recalculated from the current rule rather than stored with the
                    // plan. Since the rules are part of the fingerprint, it matches the rule in
                    // force when the preview was made.
                    TradePrice price = data.rule(quote.kind()).quote(quote.units(), CrownBridge.installed());
                    // The mutations are copied, so the time fields filled in below do not change
                    // the cached plan.
                    ListTag changes = quote.mutations().copy();
                    long now = System.currentTimeMillis();
                    for (Tag raw : changes) {
                        CompoundTag change = (CompoundTag) raw;
                        CompoundTag value = change.getCompound("value");
                        if (change.getString("map").equals("jobs"))
                            value.putLong("readyAt", Math.addExact(now, 20_000L));
                        if (change.getString("map").equals("beacons")) {
                            long previous = data.entry("beacons", change.getString("key")).getLong("until");
                            // Time stacks on top of any unexpired run, and the total may not
                            // exceed 24 hours. For example, 23 h left plus 3600 s gives exactly
                            // 86,400,000 ms, which is allowed, while one more second would throw
                            // beacon_limit.
                            long until = Math.addExact(Math.max(now, previous), data.beaconSeconds() * 1000L);
                            if (until - now > 86_400_000L)
                                throw error("beacon_limit");
                            value.putLong("until", until);
                        }
                    }
                    // Copies of the selected inputs are taken before commit rewrites the
                    // inventory. effects() still needs the pre-purchase items for the anvil hook
                    // and smithing triggers, and a -1 slot contributes an empty stack.
                    ArrayList<ItemStack> oldInputs = new ArrayList<>();
                    for (int i : s.slots)
                        oldInputs.add(i >= 0 ? p.getInventory().getItem(i).copy() : ItemStack.EMPTY);
                    // The plan's enchantment seed is passed only for enchanting, so only that
                    // service records a seed change in the journal entry.
                    commit(p, quote.kind(), price, quote.inventory(), changes,
                            quote.kind() == ServiceKind.ENCHANT ? quote.seed() : null, true);
                    // Everything after the commit is feedback only. Its failures are logged and
                    // not rethrown, so a paid and committed transaction is never reported to the
                    // player as failed.
                    try {
                        effects(p, s, quote, oldInputs);
                        NotificationsBridge.send(p,
                                quote.kind() == ServiceKind.BREWING ? "notification.elralix.brewing"
                                        : "notification.elralix.paid",
                                price.total());
                    } catch (RuntimeException | LinkageError secondary) {
                        LogUtils.getLogger()
                                .warn("Economic receipt committed; secondary feedback failed", secondary);
                    }
                    TradingService.flush(p.getServer());
                }
                case "svcClaim" -> {
                    exact(request, "nonce", "quote", "job");
                    UUID id = UUID.fromString(request.get("job").getAsString());
                    CompoundTag job = data.entry("jobs", id.toString());
                    // A job with no owner UUID, another player's owner UUID, or a ready time still
                    // in the future is refused with not_ready.
                    if (!job.hasUUID("owner") || !job.getUUID("owner").equals(p.getUUID())
                            || job.getLong("readyAt") > System.currentTimeMillis())
                        throw error("not_ready");
                    InventoryPlan plan = new InventoryPlan(p);
                    // A stack that fails to parse throws here, before the commit, so the job stays
                    // stored.
                    for (Tag raw : job.getList("items", Tag.TAG_COMPOUND))
                        plan.add(ItemStack.parse(p.registryAccess(), (CompoundTag) raw).orElseThrow());
                    ListTag mutations = new ListTag();
                    CompoundTag remove = new CompoundTag();
                    remove.putString("map", "jobs");
                    remove.putString("key", id.toString());
                    remove.putBoolean("remove", true);
                    mutations.add(remove);
                    // Claims are committed as zero-priced brewing with the wallet not required, so
                    // collecting works even without the Chronicles bridge. The journal records the
                    // inventory after the items are added, along with removal of the job entry.
                    commit(p, ServiceKind.BREWING, new TradePrice(0, 0, 0, 0), plan.encode(), mutations, null, false);
                    try {
                        // The items are parsed a second time after the commit so each collected
                        // potion fires the brewed-potion advancement trigger; failures here are
                        // only logged.
                        for (Tag raw : job.getList("items", Tag.TAG_COMPOUND)) {
                            ItemStack item = ItemStack.parse(p.registryAccess(), (CompoundTag) raw).orElseThrow();
                            PotionContents contents = item.getOrDefault(DataComponents.POTION_CONTENTS,
                                    PotionContents.EMPTY);
                            contents.potion().ifPresent(potion -> CriteriaTriggers.BREWED_POTION.trigger(p, potion));
                        }
                        NotificationsBridge.send(p, "notification.elralix.collected", 0);
                    } catch (RuntimeException | LinkageError secondary) {
                        LogUtils.getLogger()
                                .warn("Brewing receipt committed; secondary achievements failed", secondary);
                    }
                }
                case "svcPolicy" -> {
                    exact(request, "nonce", "quote", "service", "value", "tax");
                    // Pricing may only be changed from a desk session by a player whom
                    // TradingService.manager accepts.
                    if (!s.context.equals("DESK") || !governor(p))
                        throw error("permission");
                    ServiceKind kind = ServiceKind.valueOf(request.get("service").getAsString());
                    EconomyRule rule = data.rule(kind);
                    // rule.price builds the new rule from the requested value and tax. Values it
                    // rejects, and non-integral numbers, surface in the catch block as the bounds
                    // error key.
                    data.changeRule(p.getUUID(), publicName(p), kind,
                            rule.price(request.get("value").getAsBigDecimal().longValueExact(),
                                    request.get("tax").getAsBigDecimal().intValueExact()));
                    TradingService.flush(p.getServer());
                }
                case "svcAdmin" -> {
                    exact(request, "nonce", "quote", "service", "minimum", "maximum", "cap", "enabled");
                    if (!s.context.equals("DESK") || !EconomyPermissions.canAdminister(p))
                        throw error("permission");
                    ServiceKind kind = ServiceKind.valueOf(request.get("service").getAsString());
                    long min = request.get("minimum").getAsBigDecimal().longValueExact(),
                            max = request.get("maximum").getAsBigDecimal().longValueExact();
                    // VILLAGER rules must keep a minimum of at least 1.
                    if (kind == ServiceKind.VILLAGER && min < 1)
                        throw error("tax_limit");
                    EconomyRule next = data.rule(kind).limits(min, max,
                            request.get("cap").getAsBigDecimal().intValueExact(), request.get("enabled").getAsBoolean());
                    EnumMap<ServiceKind, EconomyRule> changes = new EnumMap<>(ServiceKind.class);
                    changes.put(kind, next);
                    // The three anvil services share one enabled flag. Changing any of them copies
                    // the new flag onto the other two and keeps their prices and limits. For
                    // example, disabling ANVIL_RENAME also disables repair and combine, all in one
                    // changeRules call.
                    if (kind.name().startsWith("ANVIL"))
                        for (ServiceKind anvil : List.of(ServiceKind.ANVIL_REPAIR, ServiceKind.ANVIL_COMBINE,
                                ServiceKind.ANVIL_RENAME)) {
                            EconomyRule old = data.rule(anvil);
                            if (anvil != kind)
                                changes.put(anvil, new EconomyRule(old.value(), old.minimum(), old.maximum(),
                                        old.tax(), old.taxCap(), next.enabled()));
                        }
                    data.changeRules(p.getUUID(), publicName(p), changes);
                    TradingService.flush(p.getServer());
                }
                case "svcPeriod" -> {
                    exact(request, "nonce", "quote", "seconds");
                    if (!s.context.equals("DESK") || !EconomyPermissions.canAdminister(p))
                        throw error("permission");
                    // Sets the beacon duration; its bounds are enforced inside
                    // EconomyData.beaconSeconds, and rejections map to the bounds key below.
                    data.beaconSeconds(p.getUUID(), publicName(p),
                            request.get("seconds").getAsBigDecimal().intValueExact());
                }
                case "svcStorage" -> {
                    exact(request, "nonce", "quote");
                    if (!s.context.equals("BREWING"))
                        throw error("invalid_request");
                    BlockEntity stand = p.level().getBlockEntity(s.pos);
                    if (!(stand instanceof BrewingStandBlockEntity provider))
                        throw error("distance");
                    // Returns without recalculating or sending. The open menu is now the brewing
                    // stand's, so session() inside snapshot() would throw.
                    p.openMenu(provider);
                    return;
                }
                default -> throw error("invalid_request");
            }
            calculate(p, s);
            send(p, "");
        } catch (RuntimeException | LinkageError error) {
            // If the failure left the session invalid or the screen replaced, the container is
            // closed silently instead of sending a snapshot that session() would reject.
            if (!valid(p) || !(p.containerMenu instanceof ServicesMenu)) {
                p.closeContainer();
                return;
            }
            Session s = SESSIONS.get(p.getUUID());
            calculate(p, s);
            // For the three desk settings operations, IllegalArgumentException and
            // ArithmeticException become the bounds key. This also covers an unknown service name
            // passed to valueOf. The module's own IllegalStateException keys pass through
            // unchanged.
            send(p, operation.equals("svcPolicy") || operation.equals("svcAdmin") || operation.equals("svcPeriod")
                    ? error instanceof IllegalArgumentException || error instanceof ArithmeticException ? "error.elralix.bounds"
                            : message(error)
                    : message(error));
        }
    }

    /**
     * Uses the Chronicles public name when that bridge is available for the player, otherwise the
     * account name.
     */
    private static String publicName(ServerPlayer p) {
        return ChroniclesBridge.available(p) ? ChroniclesBridge.publicName(p) : p.getGameProfile().getName();
    }

    /**
     * Validates funds and builds one journal intent; TradeJournal.commit applies it. When no
     * wallet is present, before and after are both stored as -1.
     */
    private static void commit(ServerPlayer p, ServiceKind kind, TradePrice price, ListTag inventory, ListTag mutations,
            Integer seed, boolean needsWallet) {
        if (needsWallet && !ChroniclesBridge.available(p))
            throw error("chronicles_unavailable");
        boolean wallet = ChroniclesBridge.available(p);
        long before = wallet ? ChroniclesBridge.balance(p) : -1;
        // subtractExact throws on overflow. For example, a balance of 120 and a total of 150 give
        // -30, which throws insufficient_funds before any intent is written.
        long after = wallet ? Math.subtractExact(before, price.total()) : -1;
        if (wallet && after < 0)
            throw error("insufficient_funds");
        UUID id = UUID.randomUUID();
        // The tax preflight uses the same id that the journal intent records, and is skipped
        // entirely when the tax is 0.
        if (price.tax() > 0)
            CrownBridge.preflightService(p.getServer(), id, p.getUUID(), price.tax(), kind.name());
        CompoundTag intent = new CompoundTag();
        intent.putUUID("id", id);
        intent.putUUID("player", p.getUUID());
        intent.putLong("before", before);
        intent.putLong("after", after);
        intent.putLong("base", price.base());
        intent.putLong("tax", price.tax());
        intent.putInt("rate", price.rate());
        intent.putLong("at", System.currentTimeMillis());
        intent.putString("service", kind.name());
        intent.put("inventoryBefore", TradeItems.inventory(p));
        intent.put("inventoryAfter", inventory);
        intent.put("mutations", mutations);
        // Only enchanting passes a seed, and the journal then records both the current and the new
        // enchantment seed.
        if (seed != null) {
            intent.putInt("seedBefore", p.getEnchantmentSeed());
            intent.putInt("seedAfter", seed);
        }
        TradeJournal.commit(p, intent);
    }

    /**
     * Replays the side effects a vanilla block interaction would have, after the purchase is
     * committed. It gets the result from the plan and the inputs from the pre-commit copies.
     */
    private static void effects(ServerPlayer p, Session s, NativeQuote plan, List<ItemStack> old) {
        if (plan.kind().name().startsWith("ANVIL")) {
            BlockState state = p.level().getBlockState(s.pos);
            float chance = CommonHooks.onAnvilRepair(p, plan.result(), old.get(0), old.get(1));
            // Creative players never damage the anvil. Otherwise the hook's returned chance is
            // compared against a random float.
            if (!p.getAbilities().instabuild && p.getRandom().nextFloat() < chance) {
                BlockState next = AnvilBlock.damage(state);
                // A null damage result removes the block and returns early, so the usual use event
                // below is skipped.
                if (next == null) {
                    p.level().removeBlock(s.pos, false);
                    p.level().levelEvent(1029, s.pos, 0);
                    return;
                } else
                    p.level().setBlock(s.pos, next, Block.UPDATE_CLIENTS);
            }
            p.level().levelEvent(1030, s.pos, 0);
        }
        if (plan.kind() == ServiceKind.ENCHANT) {
            ItemEnchantments enchantments = EnchantmentHelper
                    .getEnchantmentsForCrafting(plan.result());
            // The enchantment hook expects a list of instances, so one is built from each
            // enchantment found on the result item.
            ArrayList<EnchantmentInstance> applied = new ArrayList<>();
            for (Object2IntMap.Entry<Holder<Enchantment>> enchantment : enchantments
                    .entrySet())
                applied.add(new EnchantmentInstance(enchantment.getKey(),
                        enchantment.getIntValue()));
            CommonHooks.onPlayerEnchantItem(p, plan.result(), applied);
            p.awardStat(Stats.ENCHANT_ITEM);
            // Reports choice + 1, so the first option (choice 0) is sent as 1.
            CriteriaTriggers.ENCHANTED_ITEM.trigger(p, plan.result(), s.choice + 1);
            p.level().playSound(null, s.pos, SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.BLOCKS, 1f, 1f);
        }
        if (plan.kind() == ServiceKind.SMITHING) {
            plan.result().onCraftedBy(p.level(), p, plan.result().getCount());
            // The plan detail is read as a recipe id. An id with no recipe skips the recipe unlock
            // and crafted trigger, and a malformed one throws into the caller's logged feedback
            // block.
            p.level().getRecipeManager().byKey(ResourceLocation.parse(plan.detail())).ifPresent(recipe -> {
                p.awardRecipes(List.<RecipeHolder<?>>of(recipe));
                // The first three selected inputs, taken before the commit, are passed as the
                // crafting inputs.
                p.triggerRecipeCrafted(recipe, old.subList(0, 3));
            });
            p.level().levelEvent(1044, s.pos, 0);
        }
    }

    /**
     * OPTIONAL_CODEC also encodes empty stacks, so empty inventory slots still produce a value; an
     * encoding failure throws.
     */
    private static void item(JsonObject out, String key, ItemStack stack, ServerPlayer p) {
        out.add(key, ItemStack.OPTIONAL_CODEC.encodeStart(p.registryAccess().createSerializationContext(JsonOps.INSTANCE),
                stack).getOrThrow());
    }

    /**
     * Builds the complete client view: session selection, inventory, every rule, quote pricing,
     * the player's jobs, the audit log for managers and beacon timing. It goes through session(),
     * so it throws when the screen is no longer valid.
     */
    public static JsonObject snapshot(ServerPlayer p) {
        Session s = session(p);
        // The quote is only empty right after open(), so the first snapshot computes it here.
        if (s.quote.isEmpty())
            calculate(p, s);
        EconomyData data = EconomyData.get(p.getServer());
        JsonObject out = new JsonObject();
        out.addProperty("screen", "services");
        out.addProperty("container", p.containerMenu.containerId);
        out.addProperty("context", s.context);
        out.addProperty("nonce", s.nonce.toString());
        out.addProperty("quote", s.quote);
        out.addProperty("balance", ChroniclesBridge.available(p) ? ChroniclesBridge.balance(p) : -1);
        out.addProperty("manager", governor(p));
        out.addProperty("administrator", EconomyPermissions.canAdminister(p));
        out.addProperty("adminProvider", EconomyPermissions.providerReady());
        out.addProperty("treasury", CrownBridge.installed());
        out.addProperty("beaconSeconds", data.beaconSeconds());
        out.addProperty("fuel", data.entry("fuel", p.getUUID().toString()).getInt("units"));
        out.addProperty("seconds", System.currentTimeMillis());
        JsonArray inventory = new JsonArray();
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("slot", i);
            item(row, "item", p.getInventory().getItem(i), p);
            inventory.add(row);
        }
        out.add("inventory", inventory);
        JsonArray selected = new JsonArray();
        for (int i : s.slots)
            selected.add(i);
        out.add("slots", selected);
        out.addProperty("choice", s.choice);
        out.addProperty("secondary", s.secondary);
        out.addProperty("name", s.name);
        out.addProperty("rename", s.rename);
        JsonArray rules = new JsonArray();
        for (ServiceKind kind : ServiceKind.values()) {
            EconomyRule rule = data.rule(kind);
            JsonObject row = new JsonObject();
            row.addProperty("service", kind.name());
            row.addProperty("value", rule.value());
            row.addProperty("minimum", rule.minimum());
            row.addProperty("maximum", rule.maximum());
            // tax reports 0 when the treasury mod is not installed, while approvedTax always shows
            // the stored rate.
            row.addProperty("tax", CrownBridge.installed() ? rule.tax() : 0);
            row.addProperty("approvedTax", rule.tax());
            row.addProperty("cap", rule.taxCap());
            row.addProperty("enabled", rule.enabled());
            rules.add(row);
        }
        out.add("rules", rules);
        // Defaults to false, and becomes true only when a plan exists and the wallet balance
        // covers the total.
        out.addProperty("canConfirm", false);
        out.addProperty("problem", s.problem);
        if (s.plan != null) {
            TradePrice price = data.rule(s.plan.kind()).quote(s.plan.units(), CrownBridge.installed());
            out.addProperty("service", s.plan.kind().name());
            out.addProperty("units", s.plan.units());
            out.addProperty("rate", price.rate());
            out.addProperty("base", price.base());
            out.addProperty("tax", price.tax());
            out.addProperty("total", price.total());
            out.addProperty("detail", s.plan.detail());
            // Enchanting shows the item in the first selected slot instead of the plan's result.
            item(out, "result", s.context.equals("ENCHANT") ? p.getInventory().getItem(s.slots[0]) : s.plan.result(),
                    p);
            out.addProperty("canConfirm",
                    ChroniclesBridge.available(p) && ChroniclesBridge.balance(p) >= price.total());
        }
        JsonArray jobs = new JsonArray();
        CompoundTag storedJobs = data.collection("jobs");
        for (String key : storedJobs.getAllKeys()) {
            CompoundTag job = storedJobs.getCompound(key);
            if (job.hasUUID("owner") && job.getUUID("owner").equals(p.getUUID())) {
                JsonObject row = new JsonObject();
                row.addProperty("id", key);
                // Rounds up to whole seconds and never goes below zero. For example, 1,500 ms left
                // gives 2499/1000 = 2. A job that became ready 2,000 ms ago gives -1001/1000 = -1,
                // which is clamped to 0.
                row.addProperty("remaining", Math.max(0,
                        (job.getLong("readyAt") - System.currentTimeMillis() + 999) / 1000));
                row.addProperty("ready", job.getLong("readyAt") <= System.currentTimeMillis());
                row.addProperty("count", job.getList("items", Tag.TAG_COMPOUND).size());
                // Each job row shows only its first stored item, with count giving the number of
                // stored stacks.
                item(row, "item", ItemStack.parse(p.registryAccess(), job.getList("items", Tag.TAG_COMPOUND).getCompound(0))
                        .orElseThrow(), p);
                jobs.add(row);
            }
        }
        out.add("jobs", jobs);
        JsonArray audit = new JsonArray();
        // The audit log is sent only to players whom governor() accepts; everyone else gets an
        // empty array.
        if (governor(p))
            for (Tag raw : data.audit()) {
                CompoundTag entry = (CompoundTag) raw;
                JsonObject row = new JsonObject();
                for (String key : List.of("name", "service", "old", "next"))
                    row.addProperty(key, entry.getString(key));
                row.addProperty("at", entry.getLong("at"));
                audit.add(row);
            }
        out.add("audit", audit);
        if (s.context.equals("BEACON")) {
            CompoundTag beacon = data.entry("beacons", BeaconService.key(p.level(), s.pos));
            out.addProperty("layers", BeaconService.layers(p.level(), s.pos));
            out.addProperty("remaining", Math.max(0,
                    (beacon.getLong("until") - System.currentTimeMillis() + 999) / 1000));
        }
        return out;
    }

    /**
     * An empty error string means the snapshot reports no error.
     */
    private static void send(ServerPlayer p, String error) {
        JsonObject json = snapshot(p);
        json.addProperty("error", error);
        TradeNetwork.send(p, json);
    }

    /**
     * Only keys with the error.elralix. prefix reach the client. Any other message, or none at
     * all, becomes error.elralix.recipe, so raw exception text is not shown.
     */
    private static String message(Throwable failed) {
        String value = failed.getMessage();
        return value != null && value.startsWith("error.elralix.") ? value : "error.elralix.recipe";
    }

    /**
     * Runs every tick to close screens whose session fails valid(). The notice scan below runs
     * once every 20 ticks.
     */
    public static void tick(MinecraftServer server) {
        for (ServerPlayer p : server.getPlayerList().getPlayers())
            if (SESSIONS.containsKey(p.getUUID()) && !valid(p))
                p.closeContainer();
        if (server.getTickCount() % 20 != 0)
            return;
        try {
            EconomyData data = EconomyData.get(server);
            data.requireAvailable();
            // At most 10 notices are sent per pass across jobs and beacons together; the return at
            // the limit ends both loops.
            int count = 0;
            for (String map : List.of("jobs", "beacons")) {
                CompoundTag entries = data.collection(map);
                for (String key : entries.getAllKeys()) {
                    if (count >= 10)
                        return;
                    CompoundTag item = entries.getCompound(key);
                    long ready = map.equals("jobs") ? item.getLong("readyAt") : item.getLong("until");
                    // Entries already notified, not yet due, or lacking an owner are skipped.
                    // Owners who are offline are skipped without marking, so they are retried on a
                    // later pass.
                    if (item.getBoolean("notified") || ready > System.currentTimeMillis() || !item.hasUUID("owner"))
                        continue;
                    ServerPlayer player = server.getPlayerList().getPlayer(item.getUUID("owner"));
                    if (player == null)
                        continue;
                    // The entry is marked before the notification is sent, so a send that throws
                    // is not retried.
                    data.markNotice(map, key);
                    NotificationsBridge.send(player,
                            map.equals("jobs") ? "notification.elralix.ready"
                                    : "notification.elralix.expired",
                            0);
                    count++;
                }
            }
        } catch (RuntimeException | LinkageError ignored) {
        }
    }
}
