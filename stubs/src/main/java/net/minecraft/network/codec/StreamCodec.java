// Stand-in of Minecraft's StreamCodec (see README).
package net.minecraft.network.codec;

import java.util.function.*;

public interface StreamCodec<B, V> {
    void encode(B buffer, V value);
    V decode(B buffer);
    static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new StreamCodec<>() { public void encode(B b, V v) { encoder.accept(b, v); } public V decode(B b) { return decoder.apply(b); } };
    }
}
