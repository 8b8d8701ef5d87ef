// Stand-in of Minecraft's MerchantOffers (see README).
package net.minecraft.world.item.trading;

import java.util.*;

public class MerchantOffers extends ArrayList<MerchantOffer> {
    public MerchantOffers copy() { MerchantOffers out = new MerchantOffers(); forEach(o -> out.add(o.copy())); return out; }
}
