// Stand-in of Minecraft's BlockEntity (see README).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.*;

public abstract class BlockEntity {
    protected final BlockPos worldPosition; protected Level level; private final BlockState state;
    protected BlockEntity(BlockPos pos, BlockState state) { worldPosition = pos; this.state = state; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return state; }
    public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public void setChanged() {}
    /** Stand-in of the block's ticker: runs each server tick for the block entities that tick. */
    public void tickInLevel() {}
}
