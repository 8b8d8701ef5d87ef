// Stand-in of Minecraft's custom statistics (see README).
package net.minecraft.stats;

import net.minecraft.resources.*;

public final class Stats {
    /**
     * Unregistered here, unlike Minecraft's custom stats.
     */
    public static final ResourceLocation TALKED_TO_VILLAGER = ResourceLocation.withDefaultNamespace("talked_to_villager"), TRADED_WITH_VILLAGER = ResourceLocation.withDefaultNamespace("traded_with_villager"), ENCHANT_ITEM = ResourceLocation.withDefaultNamespace("enchant_item");
}
