/*
 * Halts brewing stands while the brewing gate is on for their level.
 */
package pt.elralix.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pt.elralix.domain.ServiceKind;
import pt.elralix.service.ServiceGates;

@Mixin(BrewingStandBlockEntity.class)
public abstract class BrewingGate {
    @Inject(method = "serverTick", at = @At("HEAD"), cancellable = true)
    private static void economy$guard(Level level, BlockPos pos, BlockState state, BrewingStandBlockEntity stand, CallbackInfo callback) {
        // Cancelling at HEAD skips the whole server tick, so fuel use and brewing progress stay
        // frozen instead of being checked per item.
        if (ServiceGates.enabled(level, ServiceKind.BREWING)) callback.cancel();
    }
}
