// Stand-in of NeoForge's IContainerFactory (see README).
package net.neoforged.neoforge.network;

import net.minecraft.network.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.inventory.*;

public interface IContainerFactory<T extends AbstractContainerMenu> extends MenuType.MenuSupplier<T> {
    T create(int windowId, Inventory inventory, RegistryFriendlyByteBuf data);
    default T create(int windowId, Inventory inventory) { return create(windowId, inventory, null); }
}
