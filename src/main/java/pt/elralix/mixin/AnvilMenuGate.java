/*
 * Stops the player from taking the anvil result while the anvil repair gate is on for that level.
 */
package pt.elralix.mixin;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pt.elralix.domain.ServiceKind;
import pt.elralix.service.ServiceGates;

@Mixin(AnvilMenu.class)
public abstract class AnvilMenuGate {
    @Inject(method = "mayPickup", at = @At("HEAD"), cancellable = true)
    private void economy$guard(Player player, boolean hasStack, CallbackInfoReturnable<Boolean> callback) {
        // Setting a return value at HEAD skips vanilla mayPickup; only ANVIL_REPAIR is checked, so
        // the result is blocked whatever the anvil operation.
        if (ServiceGates.enabled(player.level(), ServiceKind.ANVIL_REPAIR)) callback.setReturnValue(false);
    }
}
