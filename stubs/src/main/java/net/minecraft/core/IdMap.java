// Stand-in of Minecraft's IdMap for the host (see README).
package net.minecraft.core;

public interface IdMap<T> {
    T byId(int id);
    int getId(T value);
}
