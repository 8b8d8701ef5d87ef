// Stand-in of Minecraft's Block for the host (see README).
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_CLIENTS = 2, UPDATE_ALL = 3;
    public static final Map<Block, Item> ITEMS = new HashMap<>();
    public final Properties properties; private final BlockState defaultState = new BlockState(this);
    public Block(Properties properties) { this.properties = properties; }
    public BlockState defaultBlockState() { return defaultState; }
    public Item asItem() { return ITEMS.getOrDefault(this, Items.AIR); }
    /** Stand-in of EntityBlock: the block entity this block keeps, if any. */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }
    public Component getName() { var id = BuiltInRegistries.BLOCK.getKey(this); return Component.translatable("block." + id.getNamespace() + "." + id.getPath()); }
    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
