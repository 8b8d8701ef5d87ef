// Stand-in of NeoForge's PlayerInteractEvent (see README).
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.*;
import net.neoforged.bus.api.*;

public class PlayerInteractEvent extends PlayerEvent implements ICancellableEvent {
    private final InteractionHand hand; private final BlockPos pos; private InteractionResult result = InteractionResult.PASS;
    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) { super(player); this.hand = hand; this.pos = pos; }
    public InteractionHand getHand() { return hand; }
    public BlockPos getPos() { return pos; }
    public Level getLevel() { return getEntity().level(); }
    public InteractionResult getCancellationResult() { return result; }
    public void setCancellationResult(InteractionResult result) { this.result = result; }
    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;
        public EntityInteract(Player player, InteractionHand hand, Entity target) { super(player, hand, target.blockPosition()); this.target = target; }
        public Entity getTarget() { return target; }
    }
    public static class RightClickBlock extends PlayerInteractEvent {
        /**
         * Unlike NeoForge, this keeps no hit result and no use-block or use-item settings.
         */
        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos) { super(player, hand, pos); }
    }
}
