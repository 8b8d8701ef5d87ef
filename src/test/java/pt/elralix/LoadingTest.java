package pt.elralix;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import host.Host;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;
import pt.elralix.block.EconomyDeskBlock;
import pt.elralix.menu.EconomyMenu;
import pt.elralix.menu.ServicesMenu;
import pt.elralix.mixin.PlayerSeedAccess;

class LoadingTest {
    @TempDir Path dir;
    static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath("elralix", path); }
    /**
     * A mixin counts as applied when the target class declares a method whose MixinMerged
     * annotation names that mixin under pt.elralix.mixin. A mixin that merges no method into its
     * target is therefore not detected.
     */
    static boolean merged(Class<?> target, String mixin) { return Arrays.stream(target.getDeclaredMethods()).map(m -> m.getAnnotation(MixinMerged.class)).anyMatch(a -> a != null && a.mixin().equals("pt.elralix.mixin." + mixin)); }

    @Test void modRegistersItsContentScreensPayloadsAndMixins() {
        Hosts.start(dir);
        var desk = BuiltInRegistries.BLOCK.get(id("economy_desk")); var item = BuiltInRegistries.ITEM.get(id("economy_desk"));
        assertInstanceOf(EconomyDeskBlock.class, desk); assertSame(desk, ((BlockItem) item).getBlock());
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.get(id("economy")).getDisplayItems().stream().anyMatch(s -> s.is(item)));
        MenuType<?> trading = BuiltInRegistries.MENU.get(id("trading")), services = BuiltInRegistries.MENU.get(id("services"));
        assertSame(EconomyMenu.TYPE.get(), trading); assertSame(ServicesMenu.TYPE.get(), services);
        assertTrue(MenuScreens.has(trading) && MenuScreens.has(services));
        // The action channel must accept server-bound payloads and the snapshot channel must not,
        // so requests and snapshots travel in opposite directions.
        assertTrue(PayloadRegistrar.CHANNELS.get(new CustomPacketPayload.Type<>(id("action"))).toServer());
        assertFalse(PayloadRegistrar.CHANNELS.get(new CustomPacketPayload.Type<>(id("snapshot"))).toServer());
        assertTrue(PlayerSeedAccess.class.isAssignableFrom(Player.class));
        List<Class<?>> targets = List.of(AnvilMenu.class, BeaconBlockEntity.class, BrewingStandBlockEntity.class, EnchantmentMenu.class, Player.class, SmithingMenu.class);
        // Each mixin listed in elralix.mixins.json must appear in at least one of the six targets,
        // so a mixin for a new class fails here until that class joins the list.
        for (JsonElement m : JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream("/elralix.mixins.json"))).getAsJsonObject().getAsJsonArray("mixins"))
            assertTrue(targets.stream().anyMatch(t -> merged(t, m.getAsString())), m.getAsString());
    }

    /** The interact listeners open both screens; a villager joining the level again gets its traded offers back. */
    @Test void listenersOpenTheScreensAndRestoreMerchants() {
        Host h = Hosts.start(dir, "cronicasrp");
        // Only the reply to the final use command is compared; the profile, spawn and offer
        // commands set up the player and a villager with one offer.
        assertEquals("TradingScreen opened (container 1)", Hosts.run(h, "profile Aldara 10000", "spawn villager farmer 1 2 64 0", "offer 1 5 emerald -> 6 bread", "use villager 1"));
        JsonObject trade = new JsonObject(); trade.addProperty("offer", 0);
        // An empty error string means the trade of offer 0 went through.
        assertEquals("", Hosts.request(h, "trade", trade).get("error").getAsString());
        assertTrue(Hosts.run(h, "setblock 2 64 2 elralix:economy_desk", "use 2 64 2").startsWith("ServicesScreen opened"));
        // After the restart the offer lists one recorded use and its xp, so the trade was kept
        // across the reload.
        assertEquals("5 minecraft:emerald -> 6 minecraft:bread uses 1/12\nxp 2", Hosts.run(h, "restart", "offers 1"));
    }
}
