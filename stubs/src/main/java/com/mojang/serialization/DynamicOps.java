// Stand-in of DataFixerUpper's DynamicOps for the host (see README): converts between a format and plain Java values (Map, List, String, Number, Boolean).
package com.mojang.serialization;

public interface DynamicOps<T> {
    T create(Object plain);
    Object plain(T value);
}
