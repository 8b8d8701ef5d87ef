// Stand-in of NeoForge's DeferredHolder for the host (see README): resolves when its registry event fires.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id; T value;
    DeferredHolder(ResourceLocation id) { this.id = id; }
    public ResourceLocation getId() { return id; }
    public boolean isBound() { return value != null; }
    public T get() { if (value == null) throw new NullPointerException("Registry Object not present: " + id); return value; }
}
