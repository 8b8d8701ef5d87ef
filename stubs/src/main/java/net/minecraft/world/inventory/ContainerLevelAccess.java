// Stand-in of Minecraft's ContainerLevelAccess (see README).
package net.minecraft.world.inventory;

import java.util.*;
import java.util.function.*;
import net.minecraft.core.*;
import net.minecraft.world.level.*;

public interface ContainerLevelAccess {
    ContainerLevelAccess NULL = new ContainerLevelAccess() { public <T> Optional<T> evaluate(BiFunction<Level, BlockPos, T> f) { return Optional.empty(); } };
    <T> Optional<T> evaluate(BiFunction<Level, BlockPos, T> function);
    default <T> T evaluate(BiFunction<Level, BlockPos, T> function, T fallback) { return evaluate(function).orElse(fallback); }
    default void execute(BiConsumer<Level, BlockPos> action) { evaluate((l, p) -> { action.accept(l, p); return true; }); }
    static ContainerLevelAccess create(Level level, BlockPos pos) {
        return new ContainerLevelAccess() { public <T> Optional<T> evaluate(BiFunction<Level, BlockPos, T> f) { return Optional.ofNullable(f.apply(level, pos)); } };
    }
}
