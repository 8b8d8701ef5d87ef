/*
 * Reports the realm's current governor by reading public fields of another mod's saved council
 * data through reflection. It returns null when that mod is absent, no mandate exists, or the
 * mandate is not active at the given time, and throws realm_unavailable when the data is malformed
 * or any reflective step fails.
 */
package pt.elralix.compat;

import java.lang.reflect.InvocationTargetException;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.ModList;

public final class RealmBridge {
    /**
     * Identity and display name of the governor holding an active mandate.
     */
    public record Governor(UUID id, String name) {}

    private RealmBridge() {}

    public static boolean loaded() {
        return ModList.get().isLoaded("realmcouncil");
    }

    /**
     * A governor exists only while RealmCouncil exposes an active, claimed
     * mandate.
     */
    public static Governor governor(MinecraftServer server, long now) {
        // Checked before the mod test, so an off-thread call fails even when the mod is absent.
        if (server == null || !server.isSameThread()) {
            throw new IllegalStateException("error.elralix.invalid_request");
        }
        if (!loaded()) {
            return null;
        }
        try {
            Class<?> dataType = Class.forName("pt.realmcouncil.CouncilData",
                true, RealmBridge.class.getClassLoader());
            Object data = dataType.getMethod("get", MinecraftServer.class)
                .invoke(null, server);
            // A null state counts as malformed data, whereas a null mandate means simply that
            // there is no governor.
            Object state = dataType.getField("state").get(data);
            if (state == null) {
                throw new IllegalStateException("error.elralix.realm_unavailable");
            }
            Object mandate = state.getClass().getField("mandate").get(state);
            if (mandate == null) {
                return null;
            }
            Class<?> type = mandate.getClass();
            Object rawId = type.getField("playerId").get(mandate);
            long claimedAt = type.getField("claimedAt").getLong(mandate);
            long beginsAt = type.getField("beginsAt").getLong(mandate);
            long endsAt = type.getField("endsAt").getLong(mandate);
            if (!(rawId instanceof UUID id)) {
                throw new IllegalStateException("error.elralix.realm_unavailable");
            }
            // Active window is beginsAt inclusive to endsAt exclusive and the claim must not lie
            // in the future; with claimedAt 100, beginsAt 200, endsAt 500, now 300 returns a
            // governor, while 150 or 500 returns null.
            if (claimedAt <= 0
                || claimedAt > now
                || beginsAt > now
                || now >= endsAt
                || beginsAt >= endsAt) {
                return null;
            }
            // A missing or non-string name falls back to the UUID's text form.
            Object name = type.getField("name").get(mandate);
            return new Governor(id,
                name instanceof String text ? text : id.toString());
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            // The IllegalStateExceptions thrown above are caught here too and rewrapped with the
            // same key; invocation wrappers are unwrapped to the target's own exception.
            Throwable cause = e instanceof InvocationTargetException invocation
                ? invocation.getCause() : e;
            throw new IllegalStateException("error.elralix.realm_unavailable",
                cause);
        }
    }
}
