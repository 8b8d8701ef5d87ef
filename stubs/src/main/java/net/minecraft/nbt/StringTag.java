// Stand-in of Minecraft's StringTag (see README).
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) { return new StringTag(value); }
    public byte getId() { return TAG_STRING; }
    public StringTag copy() { return this; }
    public String getAsString() { return value; }
    /**
     * Always double-quotes, JSON-escaped; Minecraft may single-quote.
     */
    @Override public String toString() { return new com.google.gson.JsonPrimitive(value).toString(); }
}
