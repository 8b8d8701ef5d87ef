/*
 * Wires the mod into the game at construction time. Block, item, tab and menu registries and the
 * network handler go on the mod bus, and gameplay hooks go on the global game bus. The trading and
 * services parts are driven from here through their static tick, stop, interact, login and close
 * entry points. Shutdown runs them in the reverse of the tick order.
 */
package pt.elralix;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import pt.elralix.block.EconomyBlocks;
import pt.elralix.menu.EconomyMenu;
import pt.elralix.network.TradeNetwork;
import pt.elralix.service.Services;
import pt.elralix.service.TradeJournal;
import pt.elralix.service.TradingService;

@Mod("elralix")
public final class ElraLixMod {
    /**
     * Runs after each server tick, trading first and services second.
     */
    private static void tick(MinecraftServer server){
        TradingService.tick(server);
        Services.tick(server);
    }

    private static void stop(MinecraftServer server){
        Services.stop(server);
        TradingService.stop(server);
    }

    public ElraLixMod(IEventBus bus) {
        EconomyBlocks.register(bus);
        EconomyMenu.register(bus);
        bus.addListener(TradeNetwork::register);
        NeoForge.EVENT_BUS.addListener(TradingService::interact);
        NeoForge.EVENT_BUS.addListener(Services::interact);
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post e)->tick(e.getServer()));
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent e)->{if(e.getEntity() instanceof ServerPlayer p) TradingService.login(p);});
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent e)->{if(e.getEntity() instanceof ServerPlayer p){TradingService.close(p);Services.close(p);} });
        // Clone fires when a new player entity replaces the old one, as on respawn; copying the
        // receipt tag out of the old entity's persistent data keeps it on the new one, and players
        // without the tag are skipped.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.Clone e)->{var tag=e.getOriginal().getPersistentData().get(TradeJournal.RECEIPT_KEY);if(tag!=null)e.getEntity().getPersistentData().put(TradeJournal.RECEIPT_KEY,tag.copy());});
        // Join events fire on both logical sides, so client-side entities are ignored and only
        // server villagers are restored.
        NeoForge.EVENT_BUS.addListener((EntityJoinLevelEvent e)->{if(!e.getLevel().isClientSide&&e.getEntity() instanceof AbstractVillager v)TradingService.restore(v);});
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent e)->stop(e.getServer()));
    }
}
