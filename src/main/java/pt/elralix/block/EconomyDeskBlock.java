package pt.elralix.block;

import net.minecraft.world.level.block.Block;

/** The economy desk; Services recognises it by its registered block and opens the desk screen. */
public final class EconomyDeskBlock extends Block {
    public EconomyDeskBlock(Properties properties) { super(properties); }
}
