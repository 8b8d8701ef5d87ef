// Stand-in of NeoForge's IAttachmentSerializer for the host (see README).
package net.neoforged.neoforge.attachment;

import net.minecraft.nbt.Tag;

public interface IAttachmentSerializer<S extends Tag, T> {
    T read(S tag);
    S write(T attachment);
}
