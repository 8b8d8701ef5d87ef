// Stand-in of Minecraft's TagKey (see README): a tag with its members given in code.
package net.minecraft.tags;

import java.util.*;
import net.minecraft.resources.*;

public record TagKey<T>(ResourceLocation location, Set<T> members) {
    public boolean contains(Object value) { return members.contains(value); }
}
