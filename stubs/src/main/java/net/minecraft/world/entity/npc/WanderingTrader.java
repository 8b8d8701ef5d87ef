// Stand-in of Minecraft's WanderingTrader (see README).
package net.minecraft.world.entity.npc;

import net.minecraft.sounds.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.trading.*;
import net.minecraft.world.level.*;

public class WanderingTrader extends AbstractVillager {
    public WanderingTrader(Level level) { super(EntityType.WANDERING_TRADER, level); }
    /**
     * Does nothing; Minecraft's trader may drop experience orbs.
     */
    @Override protected void rewardTradeXp(MerchantOffer offer) {}
    @Override public SoundEvent getNotifyTradeSound() { return SoundEvents.WANDERING_TRADER_YES; }
}
