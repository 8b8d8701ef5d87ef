/*
 * Declares the trading container menu and owns the deferred menu register shared with
 * ServicesMenu. register calls ServicesMenu.load first so the services entry is added before the
 * register is attached to the mod bus. The menu holds no slots; on the server its validity and
 * closing are handed to TradingService.
 */
package pt.elralix.menu;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredRegister;

import pt.elralix.service.TradingService;

public final class EconomyMenu extends AbstractContainerMenu {
    static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "elralix");
    /**
     * The client factory ignores the extra buffer, so opening this menu sends no additional data.
     */
    public static final Supplier<MenuType<EconomyMenu>> TYPE = MENUS.register("trading", () -> IMenuTypeExtension.create((id, inventory, buffer) -> new EconomyMenu(id, inventory)));
    public static void register(IEventBus bus) { ServicesMenu.load(); MENUS.register(bus); }
    public EconomyMenu(int id, Inventory inventory) { super(TYPE.get(), id); }
    /**
     * Returning EMPTY makes shift-clicking move nothing.
     */
    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
    /**
     * The client side is always valid; any other player is cast to ServerPlayer and checked by
     * TradingService.
     */
    @Override public boolean stillValid(Player player) { return player.level().isClientSide || TradingService.valid((ServerPlayer)player); }
    /**
     * Closing is reported to TradingService only on the server, after the base cleanup runs.
     */
    @Override public void removed(Player player) { super.removed(player); if (player instanceof ServerPlayer server) TradingService.close(server); }
}
