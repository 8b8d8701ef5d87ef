// Stand-in of Minecraft's RandomSource (see README).
package net.minecraft.util;

import java.util.*;

/**
 * A final class here, where Minecraft's is an interface.
 */
public final class RandomSource {
    private final Random random;
    private RandomSource(long seed) { random = new Random(seed); }
    public static RandomSource create() { return new RandomSource(System.nanoTime()); }
    public static RandomSource create(long seed) { return new RandomSource(seed); }
    public float nextFloat() { return random.nextFloat(); }
    public int nextInt(int bound) { return random.nextInt(bound); }
    public int nextInt() { return random.nextInt(); }
    public void setSeed(long seed) { random.setSeed(seed); }
}
