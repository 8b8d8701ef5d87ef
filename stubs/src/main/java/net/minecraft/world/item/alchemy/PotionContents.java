// Stand-in of Minecraft's PotionContents for the host (see README).
package net.minecraft.world.item.alchemy;

import com.mojang.serialization.Codec;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record PotionContents(Optional<Holder<Potion>> potion) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty());
    public static final Codec<PotionContents> CODEC = Codec.of(c -> c.potion.map(p -> (Object) Map.of("potion", p.getRegisteredName())).orElse(Map.of()),
            o -> new PotionContents(Optional.ofNullable((String) ((Map<?, ?>) o).get("potion")).map(id -> BuiltInRegistries.POTION.getHolder(ResourceLocation.parse(id)).orElseThrow())));
    public PotionContents(Holder<Potion> potion) { this(Optional.of(potion)); }
    public boolean is(Holder<Potion> other) { return potion.isPresent() && potion.get().equals(other); }
    public static ItemStack createItemStack(Item item, Holder<Potion> potion) { ItemStack stack = new ItemStack(item); stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion)); return stack; }
}
