// Stand-in of Minecraft's Holder (see README).
package net.minecraft.core;

import net.minecraft.resources.*;

/**
 * Unlike Minecraft's direct holders, all have ids.
 */
public interface Holder<T> {
    T value();
    ResourceLocation id();
    default boolean is(ResourceLocation id) { return id().equals(id); }
    default String getRegisteredName() { return id().toString(); }
    record Reference<T>(ResourceLocation id, T value) implements Holder<T> {
        @Override public String toString() { return "Reference{" + id + "}"; }
    }
}
