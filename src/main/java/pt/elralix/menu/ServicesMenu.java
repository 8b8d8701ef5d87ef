/*
 * Declares the services container menu in the register owned by EconomyMenu and mirrors that menu,
 * except that validity and closing go to Services. It has no slots and carries no extra data when
 * opened.
 */
package pt.elralix.menu;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;

import pt.elralix.service.Services;

public final class ServicesMenu extends AbstractContainerMenu {
    /**
     * Registering through EconomyMenu.MENUS puts both menu types under the same namespace and the
     * same bus attachment.
     */
    public static final Supplier<MenuType<ServicesMenu>> TYPE = EconomyMenu.MENUS.register("services", () -> IMenuTypeExtension.create((id, inventory, buffer) -> new ServicesMenu(id, inventory)));
    // Forces class initialization so TYPE is registered before the register is attached to the bus
    public static void load() {}
    public ServicesMenu(int id, Inventory inventory) { super(TYPE.get(), id); }
    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
    /**
     * The client side always stays open; on the server Services decides whether the menu is still
     * valid.
     */
    @Override public boolean stillValid(Player player) { return player.level().isClientSide || Services.valid((ServerPlayer)player); }
    /**
     * Only server players are passed to Services.close, so client-side closes are ignored.
     */
    @Override public void removed(Player player) { super.removed(player); if (player instanceof ServerPlayer server) Services.close(server); }
}
