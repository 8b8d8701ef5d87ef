/*
 * Carries a price breakdown whose constructor requires total to equal base plus tax, a rate
 * between 0 and 10,000, and a total no greater than MAX; of builds one from an emerald count and a
 * per-emerald price.
 */
package pt.elralix.domain;

import java.math.BigInteger;

public record TradePrice(long base, long tax, long total, int rate) {
    public static final long MAX = 900_000_000_000_000_000L;
    public TradePrice {
        if (base < 0 || tax < 0 || total < 0 || total > MAX || rate < 0 || rate > 10_000 || Math.addExact(base, tax) != total)
            throw new IllegalArgumentException("Invalid price");
    }
    public static TradePrice of(int emeralds, long centsPerEmerald, int approved, int cap, boolean treasury) {
        // 128 emeralds at the highest allowed per-emerald price is exactly
        // 900,000,000,000,000,000, so base never exceeds MAX, though added tax can still make the
        // constructor throw.
        if (emeralds < 0 || emeralds > 128 || centsPerEmerald < 1 || centsPerEmerald > 7_031_250_000_000_000L || approved < 0 || approved > 10_000 || cap < 0 || cap > 10_000)
            throw new IllegalArgumentException("Invalid conversion");
        // Without treasury no tax applies; otherwise approved 300 with cap 200 taxes 10 emeralds
        // at 1000 as base 10000 plus tax 200.
        int rate = treasury ? Math.min(approved, cap) : 0;
        long base = Math.multiplyExact(emeralds, centsPerEmerald);
        long tax = BigInteger.valueOf(base).multiply(BigInteger.valueOf(rate)).divide(BigInteger.valueOf(10_000)).longValueExact();
        return new TradePrice(base, tax, Math.addExact(base, tax), rate);
    }
}
