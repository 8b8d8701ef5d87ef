// Stand-in of the realmadmin mod (see README).
package pt.realmadmin;

import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.*;
import net.minecraft.server.level.*;

public final class RealmAdmin {
    private static final Set<UUID> ADMINS = ConcurrentHashMap.newKeySet();
    private static boolean loaded;
    private RealmAdmin() {}
    public static void grant(UUID id) { ADMINS.add(id); }
    public static void revoke(UUID id) { ADMINS.remove(id); }
    /** Registers the mod's one EconomyPermissions provider (reached by reflection: the mod is built on these stand-ins); once per JVM. */
    public static synchronized void load() {
        if (loaded) return;
        try {
            Class<?> api = Class.forName("pt.elralix.api.EconomyPermissions"), provider = Class.forName("pt.elralix.api.EconomyPermissions$Provider");
            Object grants = Proxy.newProxyInstance(provider.getClassLoader(), new Class<?>[]{provider}, (self, m, args) -> switch (m.getName()) {
                case "canAdminister" -> args[0] instanceof ServerPlayer p && ADMINS.contains(p.getUUID());
                case "equals" -> self == args[0]; case "hashCode" -> System.identityHashCode(self); default -> "RealmAdmin";
            });
            api.getMethod("register", provider).invoke(null, grants); loaded = true;
        } catch (ReflectiveOperationException e) { throw new IllegalStateException("realmadmin could not register", e); }
    }
}
