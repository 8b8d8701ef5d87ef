// Stand-in of Minecraft's registries (see README): ids, values and their holders, in registration order.
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.*;

public class Registry<T> implements IdMap<Holder<T>> {
    public final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    /**
     * Looked up by equals here, where Minecraft looks values up by identity, so two equal values
     * share one entry.
     */
    private final Map<T, Holder.Reference<T>> byValue = new LinkedHashMap<>();
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }
    public <V extends T> V register(ResourceLocation id, V value) {
        if (byKey.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        Holder.Reference<T> holder = new Holder.Reference<>(id, value); byKey.put(id, holder); byValue.put(value, holder); byId.add(holder); return value;
    }
    public T get(ResourceLocation id) { Holder.Reference<T> h = byKey.get(id); return h == null ? null : h.value(); }
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return Optional.ofNullable(byKey.get(id)); }
    public ResourceLocation getKey(T value) { Holder.Reference<T> h = byValue.get(value); return h == null ? null : h.id(); }
    /**
     * Throws for an unregistered value, where Minecraft wraps it in a direct holder.
     */
    public Holder<T> wrapAsHolder(T value) { Holder<T> h = byValue.get(value); if (h == null) throw new IllegalStateException("Unregistered " + value); return h; }
    public boolean containsKey(ResourceLocation id) { return byKey.containsKey(id); }
    public List<Holder.Reference<T>> holders() { return List.copyOf(byId); }
    public Holder<T> byId(int id) { return id >= 0 && id < byId.size() ? byId.get(id) : null; }
    public int getId(Holder<T> holder) { return byId.indexOf(holder); }
    public IdMap<Holder<T>> asHolderIdMap() { return this; }
}
