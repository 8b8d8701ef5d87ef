// Stand-in of Minecraft's PotionBrewing (see README): a few real mixes of potion, ingredient and result.
package net.minecraft.world.item.alchemy;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.component.*;
import net.minecraft.world.item.*;

/**
 * Handles only plain potion items and knows only four potion mixes, with none of Minecraft's
 * container mixes such as splash or lingering.
 */
public final class PotionBrewing {
    public static final PotionBrewing INSTANCE = new PotionBrewing();
    private record Mix(Holder<Potion> from, Item ingredient, Holder<Potion> to) {}
    private final List<Mix> mixes = List.of(new Mix(Potions.WATER, Items.NETHER_WART, Potions.AWKWARD), new Mix(Potions.WATER, Items.SUGAR, Potions.MUNDANE),
            new Mix(Potions.AWKWARD, Items.SUGAR, Potions.SWIFTNESS), new Mix(Potions.AWKWARD, Items.BLAZE_POWDER, Potions.STRENGTH));
    public boolean isIngredient(ItemStack stack) { return mixes.stream().anyMatch(m -> stack.is(m.ingredient)); }
    public boolean isInput(ItemStack stack) { return stack.is(Items.POTION) && stack.has(DataComponents.POTION_CONTENTS); }
    public boolean hasMix(ItemStack input, ItemStack ingredient) { return find(input, ingredient) != null; }
    public ItemStack mix(ItemStack ingredient, ItemStack input) { Mix m = find(input, ingredient); return m == null ? input : PotionContents.createItemStack(Items.POTION, m.to).copyWithCount(input.getCount()); }
    private Mix find(ItemStack input, ItemStack ingredient) {
        PotionContents contents = input.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        return isInput(input) ? mixes.stream().filter(m -> contents.is(m.from) && ingredient.is(m.ingredient)).findFirst().orElse(null) : null;
    }
}
