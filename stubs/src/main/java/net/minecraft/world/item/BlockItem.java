// Stand-in of Minecraft's BlockItem (see README).
package net.minecraft.world.item;

import net.minecraft.world.level.block.*;

public class BlockItem extends Item {
    private final Block block;
    /**
     * Unlike Minecraft, mapped when constructed.
     */
    public BlockItem(Block block, Properties properties) { super(properties); this.block = block; Block.ITEMS.put(block, this); }
    public Block getBlock() { return block; }
}
