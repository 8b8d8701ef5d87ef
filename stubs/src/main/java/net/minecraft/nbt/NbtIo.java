// Stand-in of Minecraft's NbtIo (see README): gzip-compressed binary NBT.
package net.minecraft.nbt;

import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

public final class NbtIo {
    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(path))))) { out.writeByte(Tag.TAG_COMPOUND); out.writeUTF(""); write(tag, out); }
    }
    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        // Checks only the compressed file size, once; Minecraft counts bytes and nesting depth
        // while reading, so a small file that inflates past the quota passes here.
        if (Files.size(path) > accounter.quota) throw new IOException("NBT file too large");
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(path))))) {
            if (in.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a compound");
            in.readUTF(); return (CompoundTag) read(Tag.TAG_COMPOUND, in);
        }
    }
    private static void write(Tag tag, DataOutput out) throws IOException {
        switch (tag) {
            case NumericTag n -> { switch (n.getId()) { case Tag.TAG_BYTE -> out.writeByte(n.value().byteValue()); case Tag.TAG_INT -> out.writeInt(n.value().intValue()); case Tag.TAG_LONG -> out.writeLong(n.value().longValue()); case Tag.TAG_FLOAT -> out.writeFloat(n.value().floatValue()); default -> out.writeDouble(n.value().doubleValue()); } }
            case StringTag s -> out.writeUTF(s.value());
            case IntArrayTag a -> { out.writeInt(a.values().length); for (int v : a.values()) out.writeInt(v); }
            case ListTag l -> { out.writeByte(l.getElementType()); out.writeInt(l.size()); for (Tag t : l) write(t, out); }
            case CompoundTag c -> { for (String k : c.getAllKeys()) { out.writeByte(c.get(k).getId()); out.writeUTF(k); write(c.get(k), out); } out.writeByte(Tag.TAG_END); }
            default -> throw new IOException("Unknown tag " + tag);
        }
    }
    private static Tag read(byte type, DataInput in) throws IOException {
        return switch (type) {
            case Tag.TAG_BYTE -> new NumericTag(type, in.readByte());
            case Tag.TAG_INT -> new NumericTag(type, in.readInt());
            case Tag.TAG_LONG -> new NumericTag(type, in.readLong());
            case Tag.TAG_FLOAT -> new NumericTag(type, in.readFloat());
            case Tag.TAG_DOUBLE -> new NumericTag(type, in.readDouble());
            case Tag.TAG_STRING -> new StringTag(in.readUTF());
            case Tag.TAG_INT_ARRAY -> { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); yield new IntArrayTag(a); }
            case Tag.TAG_LIST -> { byte t = in.readByte(); int n = in.readInt(); ListTag l = new ListTag(); for (int i = 0; i < n; i++) l.add(read(t, in)); yield l; }
            case Tag.TAG_COMPOUND -> { CompoundTag c = new CompoundTag(); for (byte t; (t = in.readByte()) != Tag.TAG_END; ) { String k = in.readUTF(); c.put(k, read(t, in)); } yield c; }
            default -> throw new IOException("Unknown tag type " + type);
        };
    }
}
