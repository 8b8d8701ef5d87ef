// Stand-in of Minecraft's Blocks (see README): the blocks the mod and its jobs use.
package net.minecraft.world.level.block;

import java.util.function.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockBehaviour.*;
import net.minecraft.world.level.block.state.*;

/**
 * Blocks get no strength, sound or other settings here, and the brewing stand and beacon are plain
 * blocks that only make their block entities.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().noOcclusion()));
    public static final Block STONE = register("stone", new Block(Properties.of()));
    public static final Block GLASS = register("glass", new Block(Properties.of().noOcclusion()));
    public static final Block WHITE_STAINED_GLASS = register("white_stained_glass", new Block(Properties.of().beaconColor(0xF9FFFE)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of()));
    public static final Block BOOKSHELF = register("bookshelf", new Block(Properties.of()));
    public static final Block IRON_BLOCK = register("iron_block", new Block(Properties.of())), GOLD_BLOCK = register("gold_block", new Block(Properties.of())), EMERALD_BLOCK = register("emerald_block", new Block(Properties.of())), DIAMOND_BLOCK = register("diamond_block", new Block(Properties.of())), NETHERITE_BLOCK = register("netherite_block", new Block(Properties.of()));
    public static final Block ANVIL = register("anvil", new AnvilBlock(Properties.of().noOcclusion())), CHIPPED_ANVIL = register("chipped_anvil", new AnvilBlock(Properties.of().noOcclusion())), DAMAGED_ANVIL = register("damaged_anvil", new AnvilBlock(Properties.of().noOcclusion()));
    public static final Block ENCHANTING_TABLE = register("enchanting_table", new EnchantingTableBlock(Properties.of().noOcclusion()));
    public static final Block SMITHING_TABLE = register("smithing_table", new Block(Properties.of()));
    public static final Block BREWING_STAND = register("brewing_stand", entity(BrewingStandBlockEntity::new));
    public static final Block BEACON = register("beacon", entity(BeaconBlockEntity::new));
    private static Block entity(BiFunction<BlockPos, BlockState, BlockEntity> factory) {
        return new Block(Properties.of().noOcclusion()) { @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return factory.apply(pos, state); } };
    }
    private static Block register(String id, Block block) { return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(id), block); }
}
