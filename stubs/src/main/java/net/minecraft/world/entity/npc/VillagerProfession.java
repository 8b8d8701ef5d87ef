// Stand-in of Minecraft's VillagerProfession (see README).
package net.minecraft.world.entity.npc;

public record VillagerProfession(String name) {
    public static final VillagerProfession NONE = new VillagerProfession("none"), FARMER = new VillagerProfession("farmer"), LIBRARIAN = new VillagerProfession("librarian"), CLERIC = new VillagerProfession("cleric"), TOOLSMITH = new VillagerProfession("toolsmith");
}
