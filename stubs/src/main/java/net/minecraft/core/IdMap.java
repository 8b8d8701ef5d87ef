// Stand-in of Minecraft's IdMap (see README).
package net.minecraft.core;

public interface IdMap<T> {
    T byId(int id);
    int getId(T value);
}
