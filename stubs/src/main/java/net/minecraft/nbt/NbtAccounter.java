// Stand-in of Minecraft's NbtAccounter (see README): caps the bytes a read may take.
package net.minecraft.nbt;

public final class NbtAccounter {
    public final long quota;
    private NbtAccounter(long quota) { this.quota = quota; }
    public static NbtAccounter create(long quota) { return new NbtAccounter(quota); }
    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(Long.MAX_VALUE); }
}
