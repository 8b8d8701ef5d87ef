/*
 * Walks the permission fallbacks in order. Operators may administer only while realmadmin is not
 * loaded. A null provider is rejected without taking the slot. Once a provider is registered it
 * decides alone: a throwing one counts as a refusal, and a second registration is refused.
 */
package pt.elralix.api;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import java.nio.file.Path;
import net.neoforged.fml.ModList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pt.elralix.Hosts;

/** Own JVM: the provider registered here stays for the JVM. */
class EconomyPermissionsTest {
    @TempDir Path dir;

    @Test void oneProviderDecidesElseOperatorsUnlessRealmAdminIsLoaded() {
        Host h = Hosts.start(dir);
        assertFalse(EconomyPermissions.canAdminister(h.player));
        Hosts.run(h, "op"); assertTrue(EconomyPermissions.canAdminister(h.player));
        ModList.get().setLoaded("realmadmin", true); assertFalse(EconomyPermissions.canAdminister(h.player));
        ModList.get().setLoaded("realmadmin", false);
        assertThrows(NullPointerException.class, () -> EconomyPermissions.register(null)); assertFalse(EconomyPermissions.providerReady());
        // The provider's exception does not escape canAdminister; it reads as no permission.
        EconomyPermissions.register(p -> { throw new IllegalStateException("broken"); });
        assertFalse(EconomyPermissions.canAdminister(h.player));
        assertThrows(IllegalStateException.class, () -> EconomyPermissions.register(p -> true));
        assertFalse(EconomyPermissions.canAdminister(h.player));
    }
}
