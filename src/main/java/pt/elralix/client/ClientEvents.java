/*
 * On the client only, binds each of the two menu types to the screen that draws it, so the client
 * knows which screen to build when the server opens one of those menus.
 */
package pt.elralix.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import pt.elralix.menu.EconomyMenu;
import pt.elralix.menu.ServicesMenu;

@EventBusSubscriber(modid = "elralix", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ClientEvents {
    @SubscribeEvent
    public static void screens(RegisterMenuScreensEvent event) {
        event.register(EconomyMenu.TYPE.get(), (menu, inventory, title) -> new TradingScreen(menu, inventory, title));
        event.register(ServicesMenu.TYPE.get(), (menu, inventory, title) -> new ServicesScreen(menu, inventory, title));
    }
}
