// Stand-in of Minecraft's RegistryOps (see README): the ops of a format, with the registries at hand.
package net.minecraft.resources;

import com.mojang.serialization.*;

public record RegistryOps<T>(DynamicOps<T> delegate) implements DynamicOps<T> {
    public T create(Object plain) { return delegate.create(plain); }
    public Object plain(T value) { return delegate.plain(value); }
}
