// Part of the host stand-in (see README): loads the mod as FML would, runs a server on a world folder with one player, and plays the client.
package host;

import com.mojang.authlib.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.*;
import java.util.stream.*;
import net.minecraft.client.*;
import net.minecraft.client.multiplayer.*;
import net.minecraft.client.player.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.server.*;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.npc.*;
import net.minecraft.world.item.trading.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.*;
import net.neoforged.bus.api.*;
import net.neoforged.fml.*;
import net.neoforged.fml.event.*;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.event.server.*;
import net.neoforged.neoforge.network.event.*;
import net.neoforged.neoforge.registries.*;
import org.objectweb.asm.*;

public final class Host {
    public static final List<String> COMPANIONS = List.of("cronicasrp", "kingdomtreasury", "realmcouncil", "realmnotifications", "realmadmin");
    private static IEventBus modBus;
    /** A villager as first spawned, so that it comes back after a restart. */
    record Spawned(UUID id, Function<Level, AbstractVillager> create, MerchantOffers offers) {
        AbstractVillager spawn(Level level) { AbstractVillager v = create.apply(level); v.setUUID(id); v.getOffers().addAll(offers.copy()); level.addFreshEntity(v); return v; }
    }
    public final Path world; public final GameProfile profile; public final Minecraft client = Minecraft.getInstance();
    public MinecraftServer server; public ServerPlayer player; public int opLevel;
    final Map<BlockPos, BlockState> placed = new LinkedHashMap<>(); final List<Spawned> villagers = new ArrayList<>();

    /** Starts the mod (once per JVM), a server on the world folder with the chosen companion mods, and logs the player in. */
    public Host(Path world, List<String> mods) {
        boot();
        for (String mod : COMPANIONS) ModList.get().setLoaded(mod, mods.contains(mod));
        if (mods.contains("realmadmin")) pt.realmadmin.RealmAdmin.load();
        if (mods.contains("cronicasrp")) pt.cronicasrp.ModAttachments.PROFILE.get(); // registers its attachment type before the player is read
        this.world = world; profile = new GameProfile(UUID.nameUUIDFromBytes(("player:" + world.toAbsolutePath()).getBytes()), "Dev");
        startServer();
    }

    /** Builds the mod bus, constructs the @Mod class with it, registers the @EventBusSubscriber classes and fires the registration events. */
    public static synchronized IEventBus boot() {
        if (modBus != null) return modBus;
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        try {
            for (String vanilla : List.of("world.level.block.Blocks", "world.item.Items", "world.effect.MobEffects", "world.item.alchemy.Potions", "world.item.enchantment.Enchantments", "world.inventory.MenuType")) Class.forName("net.minecraft." + vanilla);
            Path root = Path.of(Host.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    Map<String, Object> found = annotations(Files.readAllBytes(file));
                    String name = root.relativize(file).toString().replace('/', '.').replace(".class", "");
                    if ("elralix".equals(found.get("Lnet/neoforged/fml/common/Mod;"))) Class.forName(name).getConstructor(IEventBus.class).newInstance(modBus);
                    // Only the class whose @Mod value is elralix is constructed. FML constructs
                    // the @Mod class of every loaded mod, while here companion mods are switched
                    // on through ModList and the constructor's calls.
                    if (found.containsKey("Lnet/neoforged/fml/common/EventBusSubscriber;")) (found.containsKey("bus=MOD") ? modBus : NeoForge.EVENT_BUS).register(Class.forName(name));
                }
            }
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) { throw new IllegalStateException("The mod could not be loaded", e); }
        // RegisterEvent is posted for only these four registries, whereas NeoForge posts one for
        // each registry.
        for (var registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.MENU, BuiltInRegistries.CREATIVE_MODE_TAB)) modBus.post(new RegisterEvent(registry));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterMenuScreensEvent());
        return modBus;
    }

    private static Map<String, Object> annotations(byte[] bytes) {
        Map<String, Object> found = new LinkedHashMap<>();
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                found.put(descriptor, "");
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override public void visit(String name, Object value) { if (name.equals("value")) found.put(descriptor, value); }
                    @Override public void visitEnum(String name, String desc, String value) { found.put(name + "=" + value, true); }
                };
            }
        }, ClassReader.SKIP_CODE);
        return found;
    }

    void startServer() {
        server = new MinecraftServer(world);
        server.setSingleplayerProfile(profile);
        server.setOp(profile, opLevel);
        placed.forEach((pos, state) -> server.overworld().setBlock(pos, state, 3));
        villagers.forEach(v -> v.spawn(server.overworld()));
        login();
    }

    public void login() {
        player = new ServerPlayer(server, server.overworld(), profile);
        player.setPos(0.5, 64, 0.5);
        server.getPlayerList().placeNewPlayer(player);
        client.level = new ClientLevel(); client.player = new LocalPlayer(client.level, player); client.screen = null;
    }

    public void logout() { server.getPlayerList().remove(player); client.player = null; client.screen = null; }

    /** Stops the server (ServerStoppedEvent) and starts a new one on the same folder. */
    public void restart() { logout(); NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server)); startServer(); }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            server.overworld().players().forEach(p -> p.tickEffects(1));
            if (client.screen != null) client.screen.tick();
        }
    }

}
