/*
 * Applies a stored trade intent to a player and makes sure the result reaches disk before the
 * journal entry is closed. The intent holds the balance before and after, inventory snapshots
 * before and after, and an optional enchantment seed before and after. commit records the intent
 * with EconomyData and runs recover, which can also finish an intent already in the journal.
 * recover writes the after-state only if the player still matches the before-state or already
 * holds a matching receipt. It then verifies the live state, saves the player file and, for a
 * singleplayer host, the level file, and reads each one back. Any failure freezes the economy data
 * and disconnects the player.
 */
package pt.elralix.service;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;

import pt.elralix.compat.ChroniclesBridge;
import pt.elralix.data.DurableFiles;
import pt.elralix.data.EconomyData;
import pt.elralix.mixin.PlayerSeedAccess;

public final class TradeJournal {

    /**
     * Key under the player's persistent data. In save files the receipt is looked for under
     * "ForgeData" or "NeoForgeData".
     */
    public static final String RECEIPT_KEY = "realmvillagereconomy_receipt";

    private TradeJournal() {
    }

    /**
     * The intent must name the calling player. prepare is called before recover changes anything.
     */
    public static void commit(ServerPlayer player, CompoundTag intent) {
        requirePlayer(player);
        EconomyData data = EconomyData.get(player.getServer());
        data.requireAvailable();
        if (!intent.getUUID("player").equals(player.getUUID())) {
            throw failure("invalid_request");
        }
        data.prepare(intent);
        recover(player);
    }

    public static void recover(ServerPlayer player) {
        requirePlayer(player);
        EconomyData data = EconomyData.get(player.getServer());
        CompoundTag intent = data.journal();
        // Returns quietly when there is no journal entry or when the entry belongs to another
        // player.
        if (intent == null || !intent.getUUID("player").equals(player.getUUID())) {
            return;
        }
        try {
            // A negative "before" means no balance is involved, so the bridge is needed only when
            // before is 0 or more.
            if (intent.getLong("before") >= 0 && !ChroniclesBridge.available(player)) {
                throw failure("chronicles_unavailable");
            }
            CompoundTag persistent = player.getPersistentData();
            Tag existingReceipt = persistent.get(RECEIPT_KEY);
            // A matching receipt means an earlier run already applied the after-state, so applying
            // is skipped and only verification, saving and completion run again.
            boolean receiptCommitted = existingReceipt instanceof CompoundTag receipt
                    && matches(receipt, intent);
            // When before is -1 this value is also -1, so the balance comparison below passes.
            long currentBalance = intent.getLong("before") >= 0 ? ChroniclesBridge.balance(player) : -1;

            if (!receiptCommitted) {
                // The live seed, balance and inventory must still equal the before snapshot
                // exactly. Otherwise the current state cannot be attributed to this intent, and it
                // is not overwritten.
                if (intent.contains("seedBefore") && player.getEnchantmentSeed() != intent.getInt("seedBefore")) {
                    throw failure("wallet_ambiguous");
                }
                if (currentBalance != intent.getLong("before")
                        || !TradeItems.inventory(player).equals(intent.getList("inventoryBefore", Tag.TAG_COMPOUND))) {
                    throw failure("wallet_ambiguous");
                }

                // Balance, then inventory, then seed are written, and the receipt is written last,
                // so the receipt appears only after all three changes.
                if (intent.getLong("before") >= 0) {
                    ChroniclesBridge.setBalance(player, intent.getLong("before"), intent.getLong("after"));
                }
                TradeItems.install(player, intent.getList("inventoryAfter", Tag.TAG_COMPOUND));
                if (intent.contains("seedAfter")) {
                    ((PlayerSeedAccess) player).elraLix$seed(intent.getInt("seedAfter"));
                }
                persistent.put(RECEIPT_KEY, receipt(intent));
            }

            // Runs in both branches and confirms that the live state now equals the after
            // snapshot.
            if ((intent.getLong("after") >= 0 && ChroniclesBridge.balance(player) != intent.getLong("after"))
                    || !TradeItems.inventory(player).equals(intent.getList("inventoryAfter", Tag.TAG_COMPOUND))) {
                throw failure("wallet_ambiguous");
            }
            if (intent.contains("seedAfter") && player.getEnchantmentSeed() != intent.getInt("seedAfter")) {
                throw failure("wallet_ambiguous");
            }
            savePlayer(player);
            // The file is read back after saving, so a save that did not land or that lacks the
            // receipt counts as a storage failure.
            if (!savedReceipt(player, intent)) {
                throw failure("storage");
            }
            Path playerData = player.getServer().getWorldPath(LevelResource.PLAYER_DATA_DIR)
                    .resolve(player.getUUID() + ".dat");
            forceSavedFile(playerData);
            // A singleplayer host's player data also lives in the level file under Data.Player, so
            // that copy is saved, checked and forced as well.
            if (player.getServer().isSingleplayerOwner(player.getGameProfile())) {
                saveHost(player);
                if (!savedHostReceipt(player, intent)) {
                    throw failure("storage");
                }
                forceSavedFile(player.getServer().getWorldPath(LevelResource.LEVEL_DATA_FILE));
            }
            // The journal entry is completed only after every save has been verified and forced.
            data.complete(intent.getUUID("id"));
        } catch (RuntimeException | LinkageError error) {
            LogUtils.getLogger().error("Villager trade intent could not be reconciled; preserving its receipt", error);
            data.freeze();
            try {
                player.connection.disconnect(Component.translatable("error.elralix.frozen"));
            } catch (RuntimeException ignored) {
                // Disconnecting is best-effort; the data has already been frozen.
            }
            throw new IllegalStateException("error.elralix.frozen", error);
        }
        // These run after the journal entry is completed, so a failure here is only logged and the
        // trade stands.
        try {
            if (intent.getLong("after") >= 0) {
                ChroniclesBridge.sync(player);
            }
            player.inventoryMenu.broadcastChanges();
            player.containerMenu.broadcastChanges();
        } catch (RuntimeException | LinkageError error) {
            LogUtils.getLogger().warn("Trade is committed; an inventory notification failed", error);
        }
    }

    /**
     * Reads the player file with a 64 MiB quota (67108864 = 64 × 1024 × 1024). A missing file, an
     * I/O error or a parse error gives false rather than an exception.
     */
    public static boolean savedReceipt(ServerPlayer player, CompoundTag intent) {
        Path playerData = player.getServer().getWorldPath(LevelResource.PLAYER_DATA_DIR)
                .resolve(player.getUUID() + ".dat");
        if (!Files.isRegularFile(playerData)) {
            return false;
        }
        try {
            return matchesSavedPlayer(NbtIo.readCompressed(
                    playerData, NbtAccounter.create(67108864L)), player, intent);
        } catch (IOException | RuntimeException ambiguous) {
            return false;
        }
    }

    /**
     * Reads the level file with a 100 MiB quota (104857600 bytes) and checks the embedded
     * Data.Player compound.
     */
    public static boolean savedHostReceipt(ServerPlayer player, CompoundTag intent) {
        if (!player.getServer().isSingleplayerOwner(player.getGameProfile())) {
            return false;
        }
        Path levelData = player.getServer().getWorldPath(LevelResource.LEVEL_DATA_FILE);
        if (!Files.isRegularFile(levelData)) {
            return false;
        }
        try {
            CompoundTag level = NbtIo.readCompressed(
                    levelData, NbtAccounter.create(104857600L));
            return level.get("Data") instanceof CompoundTag data
                    && data.get("Player") instanceof CompoundTag hostPlayer
                    && matchesSavedPlayer(hostPlayer, player, intent);
        } catch (IOException | RuntimeException ambiguous) {
            return false;
        }
    }

    /**
     * The seed, UUID, profile balance, inventory snapshot and receipt must all match. A duplicate
     * slot makes savedInventory throw, and the callers turn that into false.
     */
    private static boolean matchesSavedPlayer(CompoundTag save, ServerPlayer player, CompoundTag intent) {
        if (intent.contains("seedAfter") && save.getInt("XpSeed") != intent.getInt("seedAfter")) {
            return false;
        }
        if (!save.hasUUID("UUID") || !save.getUUID("UUID").equals(player.getUUID())) {
            return false;
        }
        if (intent.getLong("after") >= 0) {
            // The balance counts only if the profile is marked created, has moneyVersion 1 and
            // stores "balance" as a long.
            if (!(save.get("neoforge:attachments") instanceof CompoundTag attachments)
                    || !(attachments.get("cronicasrp:profile") instanceof CompoundTag profile)
                    || !profile.getBoolean("created") || profile.getInt("moneyVersion") != 1
                    || !profile.contains("balance", Tag.TAG_LONG)
                    || profile.getLong("balance") != intent.getLong("after")) {
                return false;
            }
        }
        if (!TradeItems.savedInventory(player, save).equals(intent.getList("inventoryAfter", Tag.TAG_COMPOUND))) {
            return false;
        }
        for (String root : List.of("ForgeData", "NeoForgeData")) {
            if (save.get(root) instanceof CompoundTag extension
                    && extension.get(TradeJournal.RECEIPT_KEY) instanceof CompoundTag receipt
                    && matches(receipt, intent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Forces the file and then its parent directory. An IOException becomes an exception with the
     * storage key, which recover's catch turns into a freeze.
     */
    private static void forceSavedFile(Path target) {
        try {
            DurableFiles.forceFile(target);
            DurableFiles.forceDirectory(target.getParent());
        } catch (IOException failed) {
            throw new IllegalStateException("error.elralix.storage", failed);
        }
    }

    /**
     * Calls the non-public PlayerList.save through reflection. An exception thrown by save itself
     * arrives as InvocationTargetException and is wrapped the same way.
     */
    private static void savePlayer(ServerPlayer player) {
        try {
            Method save = PlayerList.class.getDeclaredMethod("save", ServerPlayer.class);
            if (!save.trySetAccessible()) {
                throw failure("storage");
            }
            save.invoke(player.getServer().getPlayerList(), player);
        } catch (ReflectiveOperationException | LinkageError error) {
            throw new IllegalStateException("error.elralix.storage", error);
        }
    }

    /**
     * Reads the private storageSource field so the level data can be written with the host
     * player's current state as its player tag.
     */
    private static void saveHost(ServerPlayer player) {
        try {
            MinecraftServer server = player.getServer();
            Field accessField = MinecraftServer.class.getDeclaredField("storageSource");
            if (!accessField.trySetAccessible()
                    || !(accessField.get(server) instanceof LevelStorageSource.LevelStorageAccess access)) {
                throw failure("storage");
            }
            access.saveDataTag(server.registryAccess(), server.getWorldData(), player.saveWithoutId(new CompoundTag()));
        } catch (ReflectiveOperationException | LinkageError error) {
            throw new IllegalStateException("error.elralix.storage", error);
        }
    }

    /**
     * Only id, player, before and after are kept, which is exactly the key set that matches
     * requires.
     */
    private static CompoundTag receipt(CompoundTag intent) {
        CompoundTag receipt = new CompoundTag();
        receipt.putUUID("id", intent.getUUID("id"));
        receipt.putUUID("player", intent.getUUID("player"));
        receipt.putLong("before", intent.getLong("before"));
        receipt.putLong("after", intent.getLong("after"));
        return receipt;
    }

    private static boolean matches(CompoundTag receipt, CompoundTag intent) {
        // The exact key-set check rejects any receipt with extra or missing keys, even when the
        // four values agree.
        return receipt.getAllKeys().equals(Set.of("id", "player", "before", "after"))
                && receipt.hasUUID("id") && receipt.hasUUID("player")
                && receipt.contains("before", Tag.TAG_LONG) && receipt.contains("after", Tag.TAG_LONG)
                && receipt.getUUID("id").equals(intent.getUUID("id"))
                && receipt.getUUID("player").equals(intent.getUUID("player"))
                && receipt.getLong("before") == intent.getLong("before")
                && receipt.getLong("after") == intent.getLong("after");
    }

    private static void requirePlayer(ServerPlayer player) {
        // Rejects a null player, a player with no server, and any call made off the server thread.
        if (player == null || player.getServer() == null || !player.getServer().isSameThread()) {
            throw failure("invalid_request");
        }
    }

    /**
     * The message is the key with the "error.elralix." prefix, the same form used for the
     * disconnect reason.
     */
    private static IllegalStateException failure(String key) {
        return new IllegalStateException("error.elralix." + key);
    }
}
