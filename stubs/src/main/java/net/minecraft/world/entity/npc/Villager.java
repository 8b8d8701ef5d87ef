// Stand-in of Minecraft's Villager (see README): profession, level, xp and the special prices of reputation.
package net.minecraft.world.entity.npc;

import java.util.*;
import net.minecraft.sounds.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.trading.*;
import net.minecraft.world.level.*;

public class Villager extends AbstractVillager {
    private VillagerData villagerData = new VillagerData(VillagerProfession.NONE, 1); private int villagerXp;
    /** Stand-in of gossip: each player's reputation with this villager; a positive one lowers prices. */
    public final Map<UUID, Integer> reputation = new HashMap<>();
    public Villager(Level level) { super(EntityType.VILLAGER, level); }
    public VillagerData getVillagerData() { return villagerData; }
    public void setVillagerData(VillagerData data) { villagerData = data; }
    @Override public int getVillagerXp() { return villagerXp; }
    public void setVillagerXp(int xp) { villagerXp = xp; }
    @Override protected void rewardTradeXp(MerchantOffer offer) { villagerXp += offer.getXp(); }
    @Override public SoundEvent getNotifyTradeSound() { return SoundEvents.VILLAGER_YES; }
    private void updateSpecialPrices(Player player) {
        int rep = reputation.getOrDefault(player.getUUID(), 0);
        if (rep != 0) for (MerchantOffer offer : getOffers()) offer.addToSpecialPriceDiff(-(int) Math.floor(rep * offer.getPriceMultiplier()));
    }
}
