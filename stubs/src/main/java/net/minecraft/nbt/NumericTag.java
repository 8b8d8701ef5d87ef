// Stand-in of Minecraft's numeric tags (byte, int, long, float, double) (see README).
package net.minecraft.nbt;

public record NumericTag(byte getId, Number value) implements Tag {
    public NumericTag copy() { return this; }
    @Override public String toString() { return value + (getId == TAG_BYTE ? "b" : getId == TAG_LONG ? "L" : getId == TAG_FLOAT ? "f" : getId == TAG_DOUBLE ? "d" : ""); }
}
