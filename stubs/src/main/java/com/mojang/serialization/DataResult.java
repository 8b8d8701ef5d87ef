// Stand-in of DataFixerUpper's DataResult (see README).
package com.mojang.serialization;

import java.util.*;
import java.util.function.*;

public final class DataResult<R> {
    private final R value; private final String error;
    private DataResult(R value, String error) { this.value = value; this.error = error; }
    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }
    /**
     * The message is built at once here. DataFixerUpper keeps the supplier and allows partial
     * results.
     */
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message.get()); }
    public Optional<R> result() { return error == null ? Optional.ofNullable(value) : Optional.empty(); }
    public R getOrThrow() { if (error != null) throw new IllegalStateException(error); return value; }
}
