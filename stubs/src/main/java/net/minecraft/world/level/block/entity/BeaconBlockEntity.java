// Stand-in of Minecraft's BeaconBlockEntity for the host (see README).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BeaconBlockEntity extends BlockEntity {
    public Holder<MobEffect> primaryPower, secondaryPower; public int levels;
    public BeaconBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }
    @Override public void serverTick() { tick(level, worldPosition, getBlockState(), this); }
    public static void tick(Level level, BlockPos pos, BlockState state, BeaconBlockEntity beacon) { throw new UnsupportedOperationException("beacon rules: the paid beacon job"); }
    private static void applyEffects(Level level, BlockPos pos, int levels, Holder<MobEffect> primary, Holder<MobEffect> secondary) { throw new UnsupportedOperationException("beacon rules: the paid beacon job"); }
}
