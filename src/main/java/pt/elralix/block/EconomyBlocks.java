/*
 * Declares the economy desk block, its item form and a creative tab that lists it, all in the
 * elralix namespace, through deferred registers that create the objects only when the game builds
 * its registries.
 */
package pt.elralix.block;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class EconomyBlocks {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "elralix");
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "elralix");
    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "elralix");
    /**
     * With no occlusion, faces of neighbouring blocks are not culled against the desk.
     */
    public static final Supplier<Block> DESK = BLOCKS.register("economy_desk", () -> new EconomyDeskBlock(BlockBehaviour.Properties.of().strength(2.5F).sound(SoundType.WOOD).noOcclusion()));
    /**
     * DESK.get() sits inside the supplier, so it runs only at registration time, after the block
     * registry is filled.
     */
    public static final Supplier<Item> DESK_ITEM = ITEMS.register("economy_desk", () -> new BlockItem(DESK.get(), new Item.Properties()));
    public static final Supplier<CreativeModeTab> TAB = TABS.register("economy", () -> CreativeModeTab.builder().title(Component.translatable("itemGroup.elralix")).icon(() -> new ItemStack(DESK_ITEM.get())).displayItems((p, o) -> o.accept(DESK_ITEM.get())).build());
    /**
     * Must be called with the mod event bus during mod construction, before the registry events
     * fire, or none of the three registers takes effect.
     */
    public static void register(IEventBus bus) { BLOCKS.register(bus); ITEMS.register(bus); TABS.register(bus); }
}
