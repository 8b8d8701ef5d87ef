/*
 * Reads and writes a player's wallet balance, kept in cents inside a profile record that another
 * mod attaches to the player, using only reflection so this code links whether or not that mod is
 * present. The first call to api resolves that mod's profile class, accessors, attachment type and
 * sync send method once and caches them; each public method then checks it runs on the server
 * thread, fetches the profile and validates it. A balance change is a compare-and-set: the caller
 * passes the balance it saw, a new record is built through withBalance, and it is stored only if
 * nothing but the balance changed. Failures surface as IllegalStateException carrying a
 * translation key.
 */
package pt.elralix.compat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.RecordComponent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.attachment.AttachmentType;

public final class ChroniclesBridge {
    /**
     * Upper bound for any balance in cents; resolve refuses to bind unless the other mod's
     * Money.MAX_CENTS holds the same value, so both sides agree on the range.
     */
    public static final long MAX_CENTS = 900_000_000_000_000_000L;
    /**
     * Cached result of resolve; volatile so the double-checked lock in api publishes a fully built
     * record to other threads.
     */
    private static volatile Api resolved;

    private ChroniclesBridge() {}

    public static boolean loaded() {
        return ModList.get().isLoaded("cronicasrp");
    }

    /**
     * Returns false when the mod is absent or the profile is not yet created, but throws when the
     * attachment holds a foreign type or the balance is out of range, so true means balance would
     * succeed now.
     */
    public static boolean available(ServerPlayer player) {
        if (!loaded()) {
            return false;
        }
        requireThread(player);
        Api api = api();
        Object profile = player.getData(api.attachment());
        if (!api.profileClass().isInstance(profile)) {
            throw unavailable();
        }
        if (!(boolean) invoke(api.created(), profile)) {
            return false;
        }
        // Read only to validate the range; the value is discarded.
        readBalance(api, profile);
        return true;
    }

    public static long balance(ServerPlayer player) {
        requireThread(player);
        Api api = api();
        return readBalance(api, profile(api, player));
    }

    /**
     * Falls back to the account name when the mod is absent or the profile name is not a string,
     * is blank or exceeds 64 characters; for example a name of "   " yields the account name.
     */
    public static String publicName(ServerPlayer player) {
        requireThread(player);
        if (!loaded()) {
            return player.getGameProfile().getName();
        }
        Api api = api();
        Object current = profile(api, player);
        try {
            // Looked up on the runtime class on each call rather than cached in Api.
            Object name = current.getClass().getMethod("name").invoke(current);
            return name instanceof String text && !text.isBlank() && text.length() <= 64
                ? text : player.getGameProfile().getName();
        } catch (ReflectiveOperationException ignored) {
            throw unavailable();
        }
    }

    /**
     * Example: expectedBefore 500, stored 500, next 1200 stores a rebuilt record; if another
     * change left 450 stored, wallet_ambiguous is thrown and nothing is written. Negative values
     * or next above MAX_CENTS are rejected before any lookup.
     */
    public static void setBalance(ServerPlayer player, long expectedBefore, long next) {
        requireThread(player);
        if (expectedBefore < 0 || next < 0 || next > MAX_CENTS) {
            throw unavailable();
        }
        Api api = api();
        Object before = profile(api, player);
        if (readBalance(api, before) != expectedBefore) {
            throw new IllegalStateException("error.elralix.wallet_ambiguous");
        }
        // withBalance returns a new record, so before is left intact for the component comparison
        // below.
        Object after = invoke(api.withBalance(), before, next);
        if (!api.profileClass().isInstance(after)
            || !(boolean) invoke(api.created(), after)
            || readBalance(api, after) != next) {
            throw unavailable();
        }
        // Each non-balance component must be equal by Objects.equals; any difference means
        // withBalance altered more than the balance, and the write is refused.
        for (var field : api.stableFields()) {
            if (!Objects.equals(invoke(field, before), invoke(field, after))) {
                throw unavailable();
            }
        }
        // The only write; every earlier step may throw without side effects. This method does not
        // call sync.
        player.setData(api.attachment(), after);
    }

    /**
     * Best effort: any runtime or linkage failure, including the mod being absent, is swallowed.
     * The null receiver means send is invoked as a static method, with the cached packet id and an
     * empty string.
     */
    public static void sync(ServerPlayer player) {
        try {
            Api api = api();
            invoke(api.send(), null, player, api.sync(), "");
        } catch (RuntimeException | LinkageError ignored) {
        }
    }

    /**
     * Throws unless the attachment holds a profile whose created flag is true.
     */
    private static Object profile(Api api, ServerPlayer player) {
        Object profile = player.getData(api.attachment());
        if (!api.profileClass().isInstance(profile)
            || !(boolean) invoke(api.created(), profile)) {
            throw unavailable();
        }
        return profile;
    }

    /**
     * Any balance outside 0..MAX_CENTS is treated as unavailable rather than clamped.
     */
    private static long readBalance(Api api, Object profile) {
        long value = (long) invoke(api.balance(), profile);
        if (value < 0 || value > MAX_CENTS) {
            throw unavailable();
        }
        return value;
    }

    /**
     * A null player or one with no server is rejected the same way as a call from another thread.
     */
    private static void requireThread(ServerPlayer player) {
        if (player == null || player.getServer() == null
            || !player.getServer().isSameThread()) {
            throw new IllegalStateException(
                "Villager wallets require the server thread.");
        }
    }

    /**
     * Mod presence is checked on every call before the cache; a failed resolve leaves resolved
     * null, so the next call retries.
     */
    private static Api api() {
        if (!loaded()) {
            throw unavailable();
        }
        Api value = resolved;
        if (value != null) {
            return value;
        }
        synchronized (ChroniclesBridge.class) {
            if (resolved == null) {
                resolved = resolve();
            }
            return resolved;
        }
    }

    @SuppressWarnings("unchecked")
    private static Api resolve() {
        try {
            ClassLoader loader = ChroniclesBridge.class.getClassLoader();
            // Loaded through this class's loader with initialization, so static fields such as
            // PROFILE and SYNC are set before they are read.
            Class<?> profile = Class.forName(
                "pt.cronicasrp.domain.CharacterProfile", true, loader);
            Class<?> attachments = Class.forName(
                "pt.cronicasrp.ModAttachments", true, loader);
            Class<?> money = Class.forName(
                "pt.cronicasrp.domain.Money", true, loader);
            Class<?> network = Class.forName(
                "pt.cronicasrp.network.ProfileNetwork", true, loader);
            Class<?> packets = Class.forName(
                "pt.cronicasrp.network.ProfilePackets", true, loader);
            Object supplier = attachments.getField("PROFILE").get(null);
            // Binds only if PROFILE is a Supplier yielding an AttachmentType, the cent limits
            // match, and the profile is a record, since the stable-field check needs record
            // components.
            if (!(supplier instanceof Supplier<?> factory)
                || !(factory.get() instanceof AttachmentType<?> attachment)
                || money.getField("MAX_CENTS").getLong(null) != MAX_CENTS
                || !profile.isRecord()) {
                throw unavailable();
            }
            Method created = profile.getMethod("created");
            Method balance = profile.getMethod("balance");
            Method withBalance = profile.getMethod("withBalance", long.class);
            Method send = network.getMethod("send", ServerPlayer.class,
                int.class, String.class);
            // These checks make the (boolean) and (long) casts on invoke results elsewhere sound.
            if (created.getReturnType() != boolean.class
                || balance.getReturnType() != long.class
                || withBalance.getReturnType() != profile
                || send.getReturnType() != void.class) {
                throw unavailable();
            }
            List<Method> stable = new ArrayList<>();
            // Collects the accessor of every record component except balance; setBalance compares
            // these before and after.
            for (RecordComponent field : profile.getRecordComponents()) {
                if (!field.getName().equals("balance")) {
                    stable.add(field.getAccessor());
                }
            }
            // The unchecked cast lets getData and setData take the attachment; List.copyOf makes
            // the cached list immutable.
            return new Api((AttachmentType<Object>) attachment, profile,
                created, balance, withBalance, send,
                packets.getField("SYNC").getInt(null), List.copyOf(stable));
        } catch (ReflectiveOperationException | LinkageError exception) {
            throw new IllegalStateException(
                "error.elralix.chronicles_unavailable", exception);
        }
    }

    /**
     * Unwraps InvocationTargetException so the exception raised inside the other mod becomes the
     * cause instead of the reflective wrapper.
     */
    private static Object invoke(Method method, Object receiver,
                                 Object... arguments) {
        try {
            return method.invoke(receiver, arguments);
        } catch (InvocationTargetException exception) {
            throw new IllegalStateException(
                "error.elralix.chronicles_unavailable",
                exception.getCause());
        } catch (ReflectiveOperationException | LinkageError exception) {
            throw new IllegalStateException(
                "error.elralix.chronicles_unavailable", exception);
        }
    }

    private static IllegalStateException unavailable() {
        return new IllegalStateException(
            "error.elralix.chronicles_unavailable");
    }

    private record Api(AttachmentType<Object> attachment, Class<?> profileClass,
                       Method created, Method balance, Method withBalance,
                       Method send, int sync, List<Method> stableFields) {}
}
