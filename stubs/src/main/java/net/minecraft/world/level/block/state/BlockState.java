// Stand-in of Minecraft's BlockState (see README): one state per block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.*;
import net.minecraft.tags.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;

public final class BlockState {
    private final Block block;
    public BlockState(Block block) { this.block = block; }
    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean is(TagKey<Block> tag) { return tag.contains(block); }
    public boolean isAir() { return block == Blocks.AIR; }
    public Integer getBeaconColorMultiplier(Level level, BlockPos pos, BlockPos beacon) { return block.properties.beaconColor; }
    /**
     * Only 15 or 0, taken from occlusion; in Minecraft the block itself gives the value, which can
     * lie in between.
     */
    public int getLightBlock(Level level, BlockPos pos) { return block.properties.occludes ? 15 : 0; }
    @Override public String toString() { return "Block{" + net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(block) + "}"; }
}
