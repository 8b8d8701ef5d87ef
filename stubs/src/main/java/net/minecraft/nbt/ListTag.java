// Stand-in of Minecraft's ListTag (see README).
package net.minecraft.nbt;

import java.util.*;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    public byte getId() { return TAG_LIST; }
    public ListTag copy() { ListTag out = new ListTag(); list.forEach(t -> out.add(t.copy())); return out; }
    public Tag get(int i) { return list.get(i); }
    public int size() { return list.size(); }
    public Tag set(int i, Tag t) { return list.set(i, t); }
    /**
     * Accepts a tag of any type, unlike Minecraft, which rejects one unlike the list's element
     * type.
     */
    public void add(int i, Tag t) { list.add(i, t); }
    public Tag remove(int i) { return list.remove(i); }
    public CompoundTag getCompound(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public String getString(int i) { return i >= 0 && i < list.size() ? list.get(i).getAsString() : ""; }
    public byte getElementType() { return list.isEmpty() ? TAG_END : list.get(0).getId(); }
    @Override public String toString() { return list.toString(); }
}
