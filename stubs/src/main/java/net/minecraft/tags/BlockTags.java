// Stand-in of Minecraft's BlockTags (see README).
package net.minecraft.tags;

import java.util.*;
import net.minecraft.resources.*;
import net.minecraft.world.level.block.*;

public final class BlockTags {
    /**
     * Members are fixed in code; in Minecraft, data packs can change tag contents.
     */
    public static final TagKey<Block> ANVIL = new TagKey<>(ResourceLocation.withDefaultNamespace("anvil"), Set.of(Blocks.ANVIL, Blocks.CHIPPED_ANVIL, Blocks.DAMAGED_ANVIL));
    public static final TagKey<Block> BEACON_BASE_BLOCKS = new TagKey<>(ResourceLocation.withDefaultNamespace("beacon_base_blocks"), Set.of(Blocks.IRON_BLOCK, Blocks.GOLD_BLOCK, Blocks.EMERALD_BLOCK, Blocks.DIAMOND_BLOCK, Blocks.NETHERITE_BLOCK));
    public static final TagKey<Block> ENCHANTMENT_POWER_PROVIDER = new TagKey<>(ResourceLocation.withDefaultNamespace("enchantment_power_provider"), Set.of(Blocks.BOOKSHELF));
}
