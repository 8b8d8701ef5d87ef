// Stand-in of Minecraft's EnchantingTableBlock (see README).
package net.minecraft.world.level.block;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.tags.*;
import net.minecraft.world.level.*;

public class EnchantingTableBlock extends Block {
    public static final List<BlockPos> BOOKSHELF_OFFSETS = offsets();
    public EnchantingTableBlock(Properties properties) { super(properties); }
    private static List<BlockPos> offsets() {
        List<BlockPos> out = new ArrayList<>();
        for (int x = -2; x <= 2; x++) for (int y = 0; y <= 1; y++) for (int z = -2; z <= 2; z++) if (Math.abs(x) == 2 || Math.abs(z) == 2) out.add(new BlockPos(x, y, z));
        return List.copyOf(out);
    }
    public static boolean isValidBookShelf(Level level, BlockPos table, BlockPos offset) {
        // Needs air between table and shelf, where Minecraft accepts any block in its
        // power-transmitter tag.
        return level.getBlockState(table.offset(offset)).is(BlockTags.ENCHANTMENT_POWER_PROVIDER) && level.getBlockState(table.offset(offset.getX() / 2, offset.getY(), offset.getZ() / 2)).isAir();
    }
}
