// Stand-in of Minecraft's EntityType (see README).
package net.minecraft.world.entity;

import net.minecraft.network.chat.*;

public record EntityType<T extends Entity>(String id) {
    public static final EntityType<Entity> PLAYER = new EntityType<>("player"), VILLAGER = new EntityType<>("villager"), WANDERING_TRADER = new EntityType<>("wandering_trader");
    public Component getDescription() { return Component.translatable("entity.minecraft." + id); }
}
