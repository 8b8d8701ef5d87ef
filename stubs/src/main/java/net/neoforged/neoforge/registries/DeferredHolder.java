// Stand-in of NeoForge's DeferredHolder (see README): resolves when its registry event fires.
package net.neoforged.neoforge.registries;

import java.util.function.*;
import net.minecraft.resources.*;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id; T value;
    DeferredHolder(ResourceLocation id) { this.id = id; }
    public ResourceLocation getId() { return id; }
    public T get() { if (value == null) throw new NullPointerException("Registry Object not present: " + id); return value; }
}
