// Stand-in of Minecraft's AnvilBlock (see README).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.*;

public class AnvilBlock extends Block {
    public AnvilBlock(Properties properties) { super(properties); }
    public static BlockState damage(BlockState state) {
        // Unlike Minecraft, facing is not copied over.
        if (state.is(Blocks.ANVIL)) return Blocks.CHIPPED_ANVIL.defaultBlockState();
        return state.is(Blocks.CHIPPED_ANVIL) ? Blocks.DAMAGED_ANVIL.defaultBlockState() : null;
    }
}
