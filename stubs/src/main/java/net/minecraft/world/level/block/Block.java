// Stand-in of Minecraft's Block (see README).
package net.minecraft.world.level.block;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.network.chat.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;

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
