// Stand-in of Minecraft's BuiltInRegistries (see README).
package net.minecraft.core.registries;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.resources.*;
import net.minecraft.world.effect.*;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.alchemy.*;
import net.minecraft.world.level.block.*;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<MenuType<?>> MENU = new Registry<>(Registries.MENU);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.CREATIVE_MODE_TAB);
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>(Registries.MOB_EFFECT);
    public static final Registry<Potion> POTION = new Registry<>(Registries.POTION);
    /**
     * Knows only these six registries; any other key throws, while Minecraft has many more.
     */
    public static Registry<?> byKey(ResourceKey<?> key) {
        return List.of(BLOCK, ITEM, MENU, CREATIVE_MODE_TAB, MOB_EFFECT, POTION).stream().filter(r -> r.key.equals(key)).findFirst().orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }
}
