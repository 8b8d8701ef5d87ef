// Stand-in of Minecraft's Entity (see README): identity, position, persistent data and attachments.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.nbt.*;
import net.minecraft.network.chat.*;
import net.minecraft.resources.*;
import net.minecraft.server.*;
import net.minecraft.world.level.*;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.attachment.*;
import net.neoforged.neoforge.registries.*;

public abstract class Entity {
    private final EntityType<?> type; private Level level; private UUID uuid = UUID.randomUUID();
    private double x, y, z; private boolean removed; private Component customName; private CompoundTag persistentData = new CompoundTag();
    protected final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();
    protected Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer getServer() { return level == null ? null : level.getServer(); }
    /**
     * Returns one shared instance and ignores the level.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.INSTANCE; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID id) { uuid = id; }
    public boolean isAlive() { return !removed; }
    public void discard() { removed = true; if (level != null) level.removeEntity(this); }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public double distanceToSqr(Entity other) { return position().distanceToSqr(other.position()); }
    public double distanceToSqr(Vec3 point) { return position().distanceToSqr(point); }
    public boolean hasCustomName() { return customName != null; }
    public void setCustomName(Component name) { customName = name; }
    public Component getName() { return hasCustomName() ? customName : type.getDescription(); }
    public Component getDisplayName() { return getName(); }
    public CompoundTag getPersistentData() { return persistentData; }
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) { return (T) attachments.computeIfAbsent(type, t -> t.defaultValue.get()); }
    public <T> T setData(AttachmentType<T> type, T value) { @SuppressWarnings("unchecked") T old = (T) attachments.put(type, value); return old; }
    /**
     * Writes only UUID, position, persistent data and attachments; Minecraft also saves motion,
     * rotation and more.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.putUUID("UUID", uuid);
        ListTag pos = new ListTag(); for (double d : new double[]{x, y, z}) pos.add(new net.minecraft.nbt.NumericTag(Tag.TAG_DOUBLE, d)); tag.put("Pos", pos);
        if (!persistentData.isEmpty()) tag.put("NeoForgeData", persistentData.copy());
        CompoundTag saved = new CompoundTag();
        attachments.forEach((type, value) -> { if (type.serializer != null) saved.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), write(type, value)); });
        if (!saved.isEmpty()) tag.put("neoforge:attachments", saved);
        addAdditionalSaveData(tag); return tag;
    }
    @SuppressWarnings("unchecked") private static <T> Tag write(AttachmentType<T> type, Object value) { return type.serializer.write((T) value); }
    public void load(CompoundTag tag) {
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE); if (pos.size() == 3) setPos(((net.minecraft.nbt.NumericTag) pos.get(0)).value().doubleValue(), ((net.minecraft.nbt.NumericTag) pos.get(1)).value().doubleValue(), ((net.minecraft.nbt.NumericTag) pos.get(2)).value().doubleValue());
        persistentData = tag.getCompound("NeoForgeData").copy();
        CompoundTag saved = tag.getCompound("neoforge:attachments");
        // Unknown keys are skipped silently; NeoForge logs an error for them.
        for (String key : saved.getAllKeys()) { AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(key)); if (type != null && type.serializer != null) attachments.put(type, type.serializer.read(saved.get(key))); }
        readAdditionalSaveData(tag);
    }
    protected void addAdditionalSaveData(CompoundTag tag) {}
    protected void readAdditionalSaveData(CompoundTag tag) {}
}
