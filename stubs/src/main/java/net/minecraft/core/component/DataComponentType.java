// Stand-in of Minecraft's DataComponentType (see README).
package net.minecraft.core.component;

import com.mojang.serialization.*;

public record DataComponentType<T>(String id, Codec<T> codec) {
    @Override public String toString() { return id; }
}
