// Stand-in of Minecraft's PotionContents (see README).
package net.minecraft.world.item.alchemy;

import com.mojang.serialization.*;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.component.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.world.item.*;

/**
 * Holds only the potion, without Minecraft's custom color and custom effects.
 */
public record PotionContents(Optional<Holder<Potion>> potion) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty());
    public static final Codec<PotionContents> CODEC = Codec.of(c -> c.potion.map(p -> (Object) Map.of("potion", p.getRegisteredName())).orElse(Map.of()),
            o -> new PotionContents(Optional.ofNullable((String) ((Map<?, ?>) o).get("potion")).map(id -> BuiltInRegistries.POTION.getHolder(ResourceLocation.parse(id)).orElseThrow())));
    public PotionContents(Holder<Potion> potion) { this(Optional.of(potion)); }
    public boolean is(Holder<Potion> other) { return potion.isPresent() && potion.get().equals(other); }
    public static ItemStack createItemStack(Item item, Holder<Potion> potion) { ItemStack stack = new ItemStack(item); stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion)); return stack; }
}
