// Stand-in of NeoForge's IAttachmentSerializer (see README).
package net.neoforged.neoforge.attachment;

import net.minecraft.nbt.*;

public interface IAttachmentSerializer<S extends Tag, T> {
    T read(S tag);
    S write(T attachment);
}
