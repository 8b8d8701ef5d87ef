// Stand-in of Minecraft's Level (see README): block states, block entities and entities of one dimension.
package net.minecraft.world.level;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.server.*;
import net.minecraft.sounds.*;
import net.minecraft.util.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.alchemy.*;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.event.entity.*;

/**
 * Keeps blocks, block entities and entities in plain maps and lists, with no chunks, neighbor
 * updates or networking, unlike Minecraft's Level.
 */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")), ResourceLocation.withDefaultNamespace("overworld"));
    public final boolean isClientSide; public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension; private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>(); protected final List<Entity> entities = new ArrayList<>();
    /** Stand-in of sounds and level events: what this level played, for the host to show. */
    public final List<String> events = new ArrayList<>();
    protected Level(boolean clientSide, ResourceKey<Level> dimension) { isClientSide = clientSide; this.dimension = dimension; }
    public ResourceKey<Level> dimension() { return dimension; }
    public MinecraftServer getServer() { return null; }
    public RegistryAccess registryAccess() { return RegistryAccess.INSTANCE; }
    public RandomSource getRandom() { return random; }
    /**
     * Build limits are fixed at -64 to 320 for every dimension, not read from the dimension type.
     */
    public int getMaxBuildHeight() { return 320; }
    public int getMinBuildHeight() { return -64; }
    public int getHeight() { return getMaxBuildHeight() - getMinBuildHeight(); }
    /**
     * Game time is the server's tick count, 0 without a server, rather than the level's own time.
     */
    public long getGameTime() { MinecraftServer s = getServer(); return s == null ? 0 : s.getTickCount(); }
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    /**
     * Ignores flags and always returns true, and a block entity of the same class stays in place.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        BlockEntity old = blockEntities.remove(pos), next = state.getBlock().newBlockEntity(pos, state);
        if (old != null && next != null && old.getClass() == next.getClass()) next = old;
        if (next != null) { next.setLevel(this); blockEntities.put(pos, next); }
        return true;
    }
    public boolean removeBlock(BlockPos pos, boolean moving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public List<BlockEntity> blockEntities() { return List.copyOf(blockEntities.values()); }
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entity.setLevel(this); entities.add(entity); return true;
    }
    public void removeEntity(Entity entity) { entities.remove(entity); }
    public List<Entity> getAllEntities() { return List.copyOf(entities); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> out = new ArrayList<>(); for (Entity e : entities) if (type.isInstance(e) && e.isAlive() && box.contains(e.position())) out.add(type.cast(e)); return out;
    }
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { events.add("sound " + sound.getLocation() + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ()); }
    public void levelEvent(int type, BlockPos pos, int data) { events.add("event " + type + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ()); }
    public PotionBrewing potionBrewing() { return PotionBrewing.INSTANCE; }
    public RecipeManager getRecipeManager() { return RecipeManager.INSTANCE; }
}
