/*
 * Stops the player from taking the smithing result while the smithing gate is on for the level.
 */
package pt.elralix.mixin;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.SmithingMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pt.elralix.domain.ServiceKind;
import pt.elralix.service.ServiceGates;

@Mixin(SmithingMenu.class)
public abstract class SmithingMenuGate {
    @Inject(method = "mayPickup", at = @At("HEAD"), cancellable = true)
    private void economy$guard(Player player, boolean hasStack, CallbackInfoReturnable<Boolean> callback) {
        // Returning false at HEAD skips vanilla mayPickup, so the output slot cannot be taken even
        // when a valid result is shown.
        if (ServiceGates.enabled(player.level(), ServiceKind.SMITHING)) callback.setReturnValue(false);
    }
}
