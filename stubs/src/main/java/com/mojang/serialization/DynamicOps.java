// Stand-in of DataFixerUpper's DynamicOps (see README).
package com.mojang.serialization;

public interface DynamicOps<T> {
    T create(Object plain);
    Object plain(T value);
}
