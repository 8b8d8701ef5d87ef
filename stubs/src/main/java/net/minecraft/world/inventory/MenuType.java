// Stand-in of Minecraft's MenuType (see README).
package net.minecraft.world.inventory;

import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.world.entity.player.*;

public class MenuType<T extends AbstractContainerMenu> {
    public interface MenuSupplier<T extends AbstractContainerMenu> { T create(int id, Inventory inventory); }
    public static final MenuType<AnvilMenu> ANVIL = register("anvil", AnvilMenu::new);
    public static final MenuType<EnchantmentMenu> ENCHANTMENT = register("enchantment", EnchantmentMenu::new);
    public static final MenuType<SmithingMenu> SMITHING = register("smithing", SmithingMenu::new);
    public static final MenuType<BrewingStandMenu> BREWING_STAND = register("brewing_stand", BrewingStandMenu::new);
    private final MenuSupplier<T> constructor;
    /**
     * Takes only the supplier here; Minecraft's constructor also takes a feature flag set.
     */
    public MenuType(MenuSupplier<T> constructor) { this.constructor = constructor; }
    public T create(int id, Inventory inventory) { return constructor.create(id, inventory); }
    private static <T extends AbstractContainerMenu> MenuType<T> register(String id, MenuSupplier<T> constructor) { return BuiltInRegistries.MENU.register(ResourceLocation.withDefaultNamespace(id), new MenuType<>(constructor)); }
    @Override public String toString() { return String.valueOf(BuiltInRegistries.MENU.getKey(this)); }
}
