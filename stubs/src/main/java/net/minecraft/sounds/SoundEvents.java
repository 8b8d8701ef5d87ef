// Stand-in of Minecraft's SoundEvents (see README).
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent ENCHANTMENT_TABLE_USE = SoundEvent.of("block.enchantment_table.use"), VILLAGER_YES = SoundEvent.of("entity.villager.yes"), WANDERING_TRADER_YES = SoundEvent.of("entity.wandering_trader.yes");
}
