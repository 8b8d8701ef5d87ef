// Stand-in of Minecraft's MerchantOffer (see README): costs, result, uses, xp and the player's special price.
package net.minecraft.world.item.trading;

import com.mojang.serialization.*;
import java.util.*;
import net.minecraft.world.item.*;

/**
 * Has no demand and no flag for rewarding XP, unlike Minecraft's MerchantOffer.
 */
public class MerchantOffer {
    public static final Codec<MerchantOffer> CODEC = Codec.of(o -> {
        Map<String, Object> m = new LinkedHashMap<>(); m.put("buy", ItemCost.CODEC.write(o.costA)); o.costB.ifPresent(b -> m.put("buyB", ItemCost.CODEC.write(b)));
        m.put("sell", ItemStack.CODEC.write(o.result)); m.put("uses", o.uses); m.put("maxUses", o.maxUses); m.put("xp", o.xp); m.put("specialPrice", o.specialPriceDiff); m.put("priceMultiplier", o.priceMultiplier); return m;
    }, p -> {
        Map<?, ?> m = (Map<?, ?>) p;
        MerchantOffer o = new MerchantOffer(ItemCost.CODEC.read(m.get("buy")), m.containsKey("buyB") ? Optional.of(ItemCost.CODEC.read(m.get("buyB"))) : Optional.empty(), ItemStack.CODEC.read(m.get("sell")),
                ((Number) m.get("uses")).intValue(), ((Number) m.get("maxUses")).intValue(), ((Number) m.get("xp")).intValue(), ((Number) m.get("priceMultiplier")).floatValue());
        o.specialPriceDiff = ((Number) m.get("specialPrice")).intValue(); return o;
    });
    private final ItemCost costA; private final Optional<ItemCost> costB; private final ItemStack result;
    private int uses, specialPriceDiff; private final int maxUses, xp; private final float priceMultiplier;
    public MerchantOffer(ItemCost costA, Optional<ItemCost> costB, ItemStack result, int uses, int maxUses, int xp, float priceMultiplier) {
        this.costA = costA; this.costB = costB; this.result = result; this.uses = uses; this.maxUses = maxUses; this.xp = xp; this.priceMultiplier = priceMultiplier;
    }
    public MerchantOffer(ItemCost costA, ItemStack result, int maxUses, int xp, float priceMultiplier) { this(costA, Optional.empty(), result, 0, maxUses, xp, priceMultiplier); }
    public ItemCost getItemCostA() { return costA; }
    public Optional<ItemCost> getItemCostB() { return costB; }
    /**
     * Unlike Minecraft, no demand term enters the price: only the special price difference moves
     * it, clamped to 1 up to the max stack size, so a cost of 5 with a difference of -8 gives 1.
     */
    public ItemStack getCostA() { return costA.itemStack().copyWithCount(Math.clamp(costA.count() + specialPriceDiff, 1, costA.itemStack().getMaxStackSize())); }
    public ItemStack getCostB() { return costB.map(ItemCost::itemStack).orElse(ItemStack.EMPTY); }
    public ItemStack getResult() { return result; }
    public ItemStack assemble() { return result.copy(); }
    public int getUses() { return uses; }
    public int getMaxUses() { return maxUses; }
    public int getXp() { return xp; }
    public float getPriceMultiplier() { return priceMultiplier; }
    public void increaseUses() { uses++; }
    public boolean isOutOfStock() { return uses >= maxUses; }
    public void addToSpecialPriceDiff(int diff) { specialPriceDiff += diff; }
    public void resetSpecialPriceDiff() { specialPriceDiff = 0; }
    public MerchantOffer copy() { MerchantOffer o = new MerchantOffer(costA, costB, result.copy(), uses, maxUses, xp, priceMultiplier); o.specialPriceDiff = specialPriceDiff; return o; }
}
