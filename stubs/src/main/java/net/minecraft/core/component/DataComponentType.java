// Stand-in of Minecraft's DataComponentType for the host (see README).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

public record DataComponentType<T>(String id, Codec<T> codec) {
    @Override public String toString() { return id; }
}
