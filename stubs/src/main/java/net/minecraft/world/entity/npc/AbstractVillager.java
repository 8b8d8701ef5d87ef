// Stand-in of Minecraft's AbstractVillager (see README): offers, trading player and trade bookkeeping.
package net.minecraft.world.entity.npc;

import net.minecraft.sounds.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.trading.*;
import net.minecraft.world.level.*;

public abstract class AbstractVillager extends LivingEntity {
    private final MerchantOffers offers = new MerchantOffers(); private Player tradingPlayer;
    protected AbstractVillager(EntityType<?> type, Level level) { super(type, level); }
    public MerchantOffers getOffers() { return offers; }
    public Player getTradingPlayer() { return tradingPlayer; }
    public void setTradingPlayer(Player player) { tradingPlayer = player; }
    public int getVillagerXp() { return 0; }
    /**
     * Only counts the use and rewards xp; Minecraft also triggers the trade advancement.
     */
    public void notifyTrade(MerchantOffer offer) { offer.increaseUses(); rewardTradeXp(offer); }
    protected abstract void rewardTradeXp(MerchantOffer offer);
    public abstract SoundEvent getNotifyTradeSound();
    @Override public void discard() { super.discard(); tradingPlayer = null; }
}
