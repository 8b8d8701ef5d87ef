/*
 * Refuses enchanting table button clicks while the enchant gate is on for the player's level.
 */
package pt.elralix.mixin;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.EnchantmentMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pt.elralix.domain.ServiceKind;
import pt.elralix.service.ServiceGates;

@Mixin(EnchantmentMenu.class)
public abstract class EnchantmentMenuGate {
    @Inject(method = "clickMenuButton", at = @At("HEAD"), cancellable = true)
    private void economy$guard(Player player, int index, CallbackInfoReturnable<Boolean> callback) {
        // Returning false at HEAD skips vanilla handling, so no enchantment is applied and no
        // levels or lapis are spent.
        if (ServiceGates.enabled(player.level(), ServiceKind.ENCHANT)) callback.setReturnValue(false);
    }
}
