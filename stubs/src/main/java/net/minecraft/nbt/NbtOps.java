// Stand-in of Minecraft's NbtOps (see README).
package net.minecraft.nbt;

import com.mojang.serialization.*;
import java.util.*;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();
    public Tag create(Object o) {
        if (o instanceof Map<?, ?> m) { CompoundTag out = new CompoundTag(); m.forEach((k, v) -> out.put((String) k, create(v))); return out; }
        if (o instanceof List<?> l) { ListTag out = new ListTag(); l.forEach(v -> out.add(create(v))); return out; }
        if (o instanceof Boolean b) return new NumericTag(Tag.TAG_BYTE, (byte) (b ? 1 : 0));
        if (o instanceof Long || o instanceof Integer || o instanceof Byte || o instanceof Double || o instanceof Float) return new NumericTag(o instanceof Long ? Tag.TAG_LONG : o instanceof Integer ? Tag.TAG_INT : o instanceof Byte ? Tag.TAG_BYTE : o instanceof Float ? Tag.TAG_FLOAT : Tag.TAG_DOUBLE, (Number) o);
        // Shorts and other unlisted numbers become double tags here, whereas Minecraft has a short
        // tag.
        if (o instanceof Number n) return new NumericTag(Tag.TAG_DOUBLE, n.doubleValue());
        return new StringTag((String) o);
    }
    public Object plain(Tag t) {
        if (t instanceof CompoundTag c) { Map<String, Object> out = new LinkedHashMap<>(); c.getAllKeys().forEach(k -> out.put(k, plain(c.get(k)))); return out; }
        if (t instanceof ListTag l) { List<Object> out = new ArrayList<>(); l.forEach(v -> out.add(plain(v))); return out; }
        if (t instanceof NumericTag n) return n.value();
        if (t == null) throw new IllegalArgumentException("missing value");
        return t.getAsString();
    }
}
