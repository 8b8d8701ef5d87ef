// Stand-in of Minecraft's HolderLookup (see README).
package net.minecraft.core;

import com.mojang.serialization.*;
import net.minecraft.resources.*;

public interface HolderLookup {
    interface Provider {
        /**
         * Unlike Minecraft, attaches no registries.
         */
        default <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) { return new RegistryOps<>(ops); }
    }
}
