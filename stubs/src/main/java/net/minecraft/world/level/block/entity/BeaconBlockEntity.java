// Stand-in of Minecraft's BeaconBlockEntity (see README).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.*;
import net.minecraft.tags.*;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.phys.*;

/**
 * Unlike Minecraft's beacon, it keeps no beam sections or colors and plays no beacon sounds.
 */
public class BeaconBlockEntity extends BlockEntity {
    public Holder<MobEffect> primaryPower, secondaryPower; public int levels;
    public BeaconBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }
    @Override public void tickInLevel() { tick(level, worldPosition, getBlockState(), this); }
    /** Every 80 game ticks: counts the pyramid's layers under a clear beam and gives the chosen effects. */
    public static void tick(Level level, BlockPos pos, BlockState state, BeaconBlockEntity beacon) {
        if (level.getGameTime() % 80 != 0) return;
        beacon.levels = clearBeam(level, pos) ? layers(level, pos) : 0;
        if (beacon.levels > 0) applyEffects(level, pos, beacon.levels, beacon.primaryPower, beacon.secondaryPower);
    }
    private static int layers(Level level, BlockPos pos) {
        for (int n = 1; n <= 4; n++) for (int x = -n; x <= n; x++) for (int z = -n; z <= n; z++) if (!level.getBlockState(pos.offset(x, -n, z)).is(BlockTags.BEACON_BASE_BLOCKS)) return n - 1;
        return 4;
    }
    private static boolean clearBeam(Level level, BlockPos pos) {
        for (int y = pos.getY() + 1; y < level.getMaxBuildHeight(); y++) {
            BlockPos at = new BlockPos(pos.getX(), y, pos.getZ()); BlockState above = level.getBlockState(at);
            if (above.getBeaconColorMultiplier(level, at, pos) == null && above.getLightBlock(level, at) >= 15 && !above.is(Blocks.BEDROCK)) return false;
        }
        return true;
    }
    /** Players within 10 + 10 x levels blocks (any height above) get the primary, doubled or joined by the secondary at 4 levels; nothing without a primary. */
    private static void applyEffects(Level level, BlockPos pos, int levels, Holder<MobEffect> primary, Holder<MobEffect> secondary) {
        if (primary == null) return;
        int duration = (9 + 2 * levels) * 20; boolean full = levels >= 4 && secondary != null;
        AABB area = new AABB(pos).inflate(10 + 10 * levels).expandTowards(0, level.getHeight(), 0);
        for (Player player : level.getEntitiesOfClass(Player.class, area)) {
            player.addEffect(new MobEffectInstance(primary, duration, full && primary.equals(secondary) ? 1 : 0, true, true));
            if (full && !primary.equals(secondary)) player.addEffect(new MobEffectInstance(secondary, duration, 0, true, true));
        }
    }
}
