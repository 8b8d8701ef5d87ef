// Stand-in of DataFixerUpper's Codec (see README).
package com.mojang.serialization;

import java.util.*;
import java.util.function.*;

public interface Codec<A> {
    Object write(A value);
    A read(Object plain);
    static <A> Codec<A> of(Function<A, Object> write, Function<Object, A> read) {
        return new Codec<>() { public Object write(A value) { return write.apply(value); } public A read(Object plain) { return read.apply(plain); } };
    }
    Codec<String> STRING = of(s -> s, o -> (String) o);
    Codec<Integer> INT = of(i -> i, o -> ((Number) o).intValue());
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        // Here a RuntimeException from write becomes an error result. DataFixerUpper's codecs
        // report failures as results rather than by catching exceptions.
        try { return DataResult.success(ops.create(write(value))); } catch (RuntimeException e) { return DataResult.error(e::toString); }
    }
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        try { return DataResult.success(read(ops.plain(input))); } catch (RuntimeException e) { return DataResult.error(e::toString); }
    }
    default Codec<List<A>> listOf() {
        return of(list -> { List<Object> out = new ArrayList<>(); for (A a : list) out.add(write(a)); return out; },
                o -> { List<A> out = new ArrayList<>(); for (Object e : (List<?>) o) out.add(read(e)); return out; });
    }
    default <B> Codec<B> xmap(Function<A, B> to, Function<B, A> from) { return of(b -> write(from.apply(b)), o -> to.apply(read(o))); }
}
