// Stand-in of Minecraft's CreativeModeTab (see README).
package net.minecraft.world.item;

import java.util.*;
import java.util.function.*;
import net.minecraft.network.chat.*;

public final class CreativeModeTab {
    public interface Output { void accept(net.minecraft.world.level.ItemLike item); }
    public interface DisplayItemsGenerator { void accept(ItemDisplayParameters parameters, Output output); }
    public record ItemDisplayParameters(boolean hasPermissions) {}
    private final Component title; private final Supplier<ItemStack> icon; private final DisplayItemsGenerator generator;
    private CreativeModeTab(Component title, Supplier<ItemStack> icon, DisplayItemsGenerator generator) { this.title = title; this.icon = icon; this.generator = generator; }
    /**
     * No row or column here; Minecraft's builder takes both.
     */
    public static Builder builder() { return new Builder(); }
    public Component getDisplayName() { return title; }
    public ItemStack getIconItem() { return icon.get(); }
    /**
     * Rebuilt on every call with permissions off; Minecraft returns the list filled earlier by
     * buildContents.
     */
    public List<ItemStack> getDisplayItems() { List<ItemStack> out = new ArrayList<>(); generator.accept(new ItemDisplayParameters(false), item -> out.add(new ItemStack(item))); return out; }
    public static final class Builder {
        private Component title = Component.empty(); private Supplier<ItemStack> icon = () -> ItemStack.EMPTY; private DisplayItemsGenerator generator = (p, o) -> {};
        public Builder title(Component title) { this.title = title; return this; }
        public Builder icon(Supplier<ItemStack> icon) { this.icon = icon; return this; }
        public Builder displayItems(DisplayItemsGenerator generator) { this.generator = generator; return this; }
        public CreativeModeTab build() { return new CreativeModeTab(title, icon, generator); }
    }
}
