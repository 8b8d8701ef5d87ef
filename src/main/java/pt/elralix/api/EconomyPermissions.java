/*
 * Decides who may administer the economy: a single externally registered provider is asked first,
 * and otherwise the vanilla operator level decides.
 */
package pt.elralix.api;

import java.util.Objects;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;

/** Optional RealmAdmin permission hook. */
public final class EconomyPermissions {
    public interface Provider {
        boolean canAdminister(ServerPlayer player);
    }

    public static final int VERSION = 1;
    private static volatile Provider provider;

    private EconomyPermissions() {
    }

    /**
     * Only one provider may be set for the life of the game; a second call, or a null argument,
     * throws.
     */
    public static synchronized void register(Provider next) {
        if (provider != null) {
            throw new IllegalStateException("Economy permission provider already registered");
        }
        provider = Objects.requireNonNull(next);
    }

    /**
     * The volatile field is read once into a local so that one consistent provider answers the
     * check; a provider that throws counts as a denial.
     */
    public static boolean canAdminister(ServerPlayer player) {
        Provider p = provider;
        if (p != null) {
            try {
                return p.canAdminister(player);
            } catch (RuntimeException | LinkageError failed) {
                return false;
            }
        }

        // Without a provider, players at permission level 2 or higher pass, unless the permission
        // mod is installed, in which case everyone is denied until it registers.
        return !ModList.get().isLoaded("realmadmin") && player.hasPermissions(2);
    }

    /** Returns whether an external permission provider has been registered. */
    public static boolean providerReady() {
        return provider != null;
    }
}
