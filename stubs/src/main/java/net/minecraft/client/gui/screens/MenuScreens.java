// Stand-in of Minecraft's MenuScreens (see README): the screen factory of each menu type.
package net.minecraft.client.gui.screens;

import java.util.*;
import net.minecraft.network.chat.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.inventory.*;

public final class MenuScreens {
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> { U create(T menu, Inventory inventory, Component title); }
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();
    public static void register(MenuType<?> type, ScreenConstructor<?, ?> factory) { if (SCREENS.putIfAbsent(type, factory) != null) throw new IllegalStateException("Duplicate attempt to register a screen for " + type); }
    public static boolean has(MenuType<?> type) { return SCREENS.containsKey(type); }
    /**
     * Returns the screen, or null, without opening it; Minecraft's version sets the screen itself
     * and logs a missing factory.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Screen create(MenuType<?> type, AbstractContainerMenu menu, Inventory inventory, Component title) { ScreenConstructor factory = SCREENS.get(type); return factory == null ? null : factory.create(menu, inventory, title); }
}
