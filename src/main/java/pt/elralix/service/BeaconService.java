/*
 * Emulates beacon behaviour for positions tracked in EconomyData. It measures the pyramid below a
 * block, checks the beam path above it, maps an index to an effect, and gives effects to nearby
 * players. apply reads the "beacons" entry stored under key, which holds "until", "owner",
 * "primary" and "secondary", and does nothing once the stored time has passed.
 */
package pt.elralix.service;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import pt.elralix.data.EconomyData;

public final class BeaconService{
    private BeaconService(){}
    /**
     * Combines the dimension id with the packed long block position, so equal coordinates in
     * different dimensions get different keys.
     */
    public static String key(Level level,BlockPos pos){return level.dimension().location()+"@"+pos.asLong();}

    public static int layers(Level level,BlockPos pos){
        int result=0;
        for(int layer=1;layer<=4;layer++){
            // Layer n is the full (2n+1)x(2n+1) square n blocks below. The scan stops at the first
            // square with any non-base block. A full 3x3 with a gap in the 5x5 returns 1, and the
            // maximum is 4.
            for(int x=-layer;x<=layer;x++)for(int z=-layer;z<=layer;z++)if(!level.getBlockState(pos.offset(x,-layer,z)).is(BlockTags.BEACON_BASE_BLOCKS))return result;
            result=layer;
        }
        return result;
    }

    public static boolean clearBeam(Level level,BlockPos pos){
        // Scans every block from directly above the beacon up to the maximum build height.
        for(int y=pos.getY()+1;y<level.getMaxBuildHeight();y++){
            BlockPos point=new BlockPos(pos.getX(),y,pos.getZ());BlockState state=level.getBlockState(point);
            // Opaque blocks stop the beam, except bedrock.
            if(state.getBeaconColorMultiplier(level,point,pos)==null&&state.getLightBlock(level,point)>=15&&!state.is(Blocks.BEDROCK))return false;
        }
        return true;
    }

    public static Holder<MobEffect>effect(int index){
        return switch(index){
            case 0->MobEffects.MOVEMENT_SPEED;
            case 1->MobEffects.DIG_SPEED;
            case 2->MobEffects.DAMAGE_RESISTANCE;
            case 3->MobEffects.JUMP;
            case 4->MobEffects.DAMAGE_BOOST;
            default->throw new IllegalArgumentException("Invalid beacon effect");
        };
    }

    public static boolean unlocked(int index,int level){
        // Indexes 0 and 1 need 1 layer, 2 and 3 need 2, and 4 needs 3. The range check on the next
        // line rejects every other index.
        int required=index<2?1:index<4?2:3;
        return index>=0&&index<=4&&level>=required;
    }

    public static void apply(Level level,BlockPos pos,int layers){
        if(level instanceof ServerLevel server&&layers>=1){
            CompoundTag beacon=EconomyData.get(server.getServer()).entry("beacons",key(level,pos));
            // "until" is compared with wall-clock milliseconds, so paid time keeps running while
            // the server is stopped.
            long remaining=beacon.getLong("until")-System.currentTimeMillis();
            int primary=beacon.getInt("primary"),secondary=beacon.getInt("secondary");
            if(remaining<=0||!beacon.hasUUID("owner")||!unlocked(primary,layers))return;
            // Duration is in ticks, capped at (9 + 2 * layers) * 20, which gives 340 for 4 layers.
            // The remaining milliseconds are converted at 50 ms per tick and rounded up, so 120 ms
            // gives 169 / 50 = 3 ticks, with at least 1.
            int duration=(int)Math.min((9+layers*2)*20,Math.max(1,(remaining+49)/50));
            double range=10+layers*10;
            // The radius is 10 + 10 * layers, so 40 blocks at 4 layers. The box is then stretched
            // upward by the level height.
            AABB area=new AABB(pos).inflate(range).expandTowards(0,level.getHeight(),0);
            // With 4 layers, secondary 1 raises the primary effect to amplifier 1, and secondary 2
            // adds Regeneration instead.
            int amplifier=layers>=4&&secondary==1?1:0;
            for(Player player:level.getEntitiesOfClass(Player.class,area)){
                player.addEffect(new MobEffectInstance(effect(primary),duration,amplifier,true,true));
                if(layers>=4&&secondary==2)player.addEffect(new MobEffectInstance(MobEffects.REGENERATION,duration,0,true,true));
            }
        }
    }
}
