// Stand-in of NeoForge's AttachmentType (see README): a default value and, for saved attachments, a serializer.
package net.neoforged.neoforge.attachment;

import java.util.function.*;
import net.minecraft.nbt.*;

public final class AttachmentType<T> {
    public final Supplier<T> defaultValue; public final IAttachmentSerializer<Tag, T> serializer;
    private AttachmentType(Supplier<T> defaultValue, IAttachmentSerializer<Tag, T> serializer) { this.defaultValue = defaultValue; this.serializer = serializer; }
    public static <T> Builder<T> builder(Supplier<T> defaultValue) { return new Builder<>(defaultValue); }
    public static final class Builder<T> {
        private final Supplier<T> defaultValue; private IAttachmentSerializer<Tag, T> serializer;
        private Builder(Supplier<T> defaultValue) { this.defaultValue = defaultValue; }
        @SuppressWarnings("unchecked")
        public <S extends Tag> Builder<T> serialize(IAttachmentSerializer<S, T> serializer) { this.serializer = (IAttachmentSerializer<Tag, T>) serializer; return this; }
        public AttachmentType<T> build() { return new AttachmentType<>(defaultValue, serializer); }
    }
}
