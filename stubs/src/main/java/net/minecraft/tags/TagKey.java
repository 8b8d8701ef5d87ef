// Stand-in of Minecraft's TagKey for the host (see README): a tag with its members given in code.
package net.minecraft.tags;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location, Set<T> members) {
    public boolean contains(Object value) { return members.contains(value); }
}
