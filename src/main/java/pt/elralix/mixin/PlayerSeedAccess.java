/*
 * Exposes a setter for the player's private enchantmentSeed field through a Mixin accessor.
 */
package pt.elralix.mixin;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Player.class)
public interface PlayerSeedAccess { @Accessor("enchantmentSeed") void elraLix$seed(int seed); }
