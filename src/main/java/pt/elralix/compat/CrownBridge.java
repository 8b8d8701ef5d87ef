/*
 * Forwards treasury operations to another mod through reflection: three methods reach a villager
 * API class and three reach an economy API class, each calling a static method of the given name
 * with its exact parameter types. Both paths check the mod is loaded and require the class's
 * VERSION field to equal 1, and wrap lookup or invocation failures as
 * IllegalStateException("error.elralix.treasury"). Nothing is cached, so classes and methods are
 * looked up on every call.
 */
package pt.elralix.compat;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.ModList;

public final class CrownBridge {
    private CrownBridge() {}

    public static boolean installed() {
        return ModList.get().isLoaded("kingdomtreasury");
    }

    private static Class<?> api() {
        try {
            // The one-argument forName resolves through the loader of this class.
            Class<?> api = Class.forName("pt.crownledger.api.CrownVillagerApi");
            if (api.getField("VERSION").getInt(null) != 1) {
                throw new IllegalStateException();
            }
            return api;
        } catch (ReflectiveOperationException | LinkageError error) {
            throw new IllegalStateException("error.elralix.treasury", error);
        }
    }

    public static void preflight(
        MinecraftServer server, UUID id, UUID payer, long amount
    ) {
        // The signature uses long.class so getMethod matches a primitive parameter; invoke unboxes
        // the boxed amount.
        call("preflight", new Class<?>[] {
            MinecraftServer.class, UUID.class, UUID.class, long.class
        }, server, id, payer, amount);
    }

    public static void credit(
        MinecraftServer server, UUID id, UUID payer, long amount
    ) {
        call("credit", new Class<?>[] {
            MinecraftServer.class, UUID.class, UUID.class, long.class
        }, server, id, payer, amount);
    }

    /**
     * The rate is passed as an int and the timestamp as a long, matching the declared signature.
     */
    public static void policy(
        MinecraftServer server, UUID id, UUID actor, int rate, long at
    ) {
        call("policy", new Class<?>[] {
            MinecraftServer.class, UUID.class, UUID.class, int.class, long.class
        }, server, id, actor, rate, at);
    }

    /**
     * Same flow as call, but against the economy class and with an extra kind string on each
     * operation.
     */
    private static void economics(
        String name, Class<?>[] signature, Object... args
    ) {
        if (!installed()) {
            throw new IllegalStateException("error.elralix.treasury");
        }
        try {
            Class<?> api = Class.forName("pt.crownledger.api.CrownEconomyApi");
            if (api.getField("VERSION").getInt(null) != 1) {
                throw new IllegalStateException();
            }
            // Exceptions thrown by the target method arrive wrapped in InvocationTargetException,
            // a ReflectiveOperationException, so they too become the treasury error.
            api.getMethod(name, signature).invoke(null, args);
        } catch (ReflectiveOperationException | LinkageError failed) {
            throw new IllegalStateException("error.elralix.treasury", failed);
        }
    }

    public static void preflightService(
        MinecraftServer server, UUID id, UUID payer, long amount, String kind
    ) {
        economics("preflight", new Class<?>[] {
            MinecraftServer.class, UUID.class, UUID.class, long.class, String.class
        }, server, id, payer, amount, kind);
    }

    public static void creditService(
        MinecraftServer server, UUID id, UUID payer, long amount, String kind
    ) {
        economics("credit", new Class<?>[] {
            MinecraftServer.class, UUID.class, UUID.class, long.class, String.class
        }, server, id, payer, amount, kind);
    }

    public static void economicPolicy(
        MinecraftServer server,
        UUID id,
        UUID actor,
        String kind,
        String old,
        String next,
        long at
    ) {
        economics("policy", new Class<?>[] {
            MinecraftServer.class,
            UUID.class,
            UUID.class,
            String.class,
            String.class,
            String.class,
            long.class
        }, server, id, actor, kind, old, next, at);
    }

    /**
     * The installed check comes first, so an absent mod fails with the same key without any class
     * lookup.
     */
    private static void call(String name, Class<?>[] signature, Object... args) {
        if (!installed()) {
            throw new IllegalStateException("error.elralix.treasury");
        }
        try {
            api().getMethod(name, signature).invoke(null, args);
        } catch (ReflectiveOperationException | LinkageError error) {
            throw new IllegalStateException("error.elralix.treasury", error);
        }
    }
}
