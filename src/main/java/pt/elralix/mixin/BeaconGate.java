/*
 * Replaces vanilla beacon effect application with BeaconService whenever the beacon gate is on for
 * the level.
 */
package pt.elralix.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pt.elralix.domain.ServiceKind;
import pt.elralix.service.BeaconService;
import pt.elralix.service.ServiceGates;

@Mixin(BeaconBlockEntity.class)
public abstract class BeaconGate {
    @Inject(method = "applyEffects", at = @At("HEAD"), cancellable = true)
    private static void economy$guard(Level level, BlockPos pos, int layers, Holder<MobEffect> primary, Holder<MobEffect> secondary, CallbackInfo callback) {
        if (ServiceGates.enabled(level, ServiceKind.BEACON)) {
            // Vanilla effects are cancelled before the replacement runs, so a failure in
            // BeaconService leaves the beacon giving no effect that tick.
            callback.cancel();
            // Runtime and linkage errors are swallowed so a failing service call cannot break the
            // beacon tick.
            try { BeaconService.apply(level, pos, layers); } catch (RuntimeException | LinkageError ignored) {}
        }
    }
}
