/*
 * Holds a validated pricing policy: a unit value kept between a minimum and maximum, a tax rate
 * out of 10,000 bounded by a cap, and an enabled flag. The compact constructor checks every bound,
 * so price, limits and decode all throw IllegalArgumentException on bad input. encode and decode
 * round-trip the six fields as comma-separated text, and quote turns a unit count into a
 * TradePrice.
 */
package pt.elralix.domain;

import java.math.BigInteger;

public record EconomyRule(long value, long minimum, long maximum, int tax, int taxCap, boolean enabled) {
    public static final long MAX_VALUE = 1_000_000_000_000L;
    public EconomyRule {
        if (minimum < 0 || maximum < minimum || maximum > MAX_VALUE || value < minimum || value > maximum || tax < 0 || tax > taxCap || taxCap > 10_000) throw new IllegalArgumentException("Invalid economic bounds");
    }
    public EconomyRule price(long next, int nextTax) { return new EconomyRule(next, minimum, maximum, nextTax, taxCap, enabled); }
    /**
     * Clamps the current value and tax into the new bounds instead of rejecting them, so value 700
     * under limits 0 to 500 becomes 500; Math.clamp still throws if min exceeds max.
     */
    public EconomyRule limits(long min, long max, int cap, boolean active) { return new EconomyRule(Math.clamp(value, min, max), min, max, Math.min(tax, cap), cap, active); }
    public String encode() { return value + "," + minimum + "," + maximum + "," + tax + "," + taxCap + "," + (enabled ? 1 : 0); }
    public static EconomyRule decode(String text) {
        // The pattern admits only digits, so no negative reaches parsing, but a digit run too long
        // for long or int throws NumberFormatException, itself an IllegalArgumentException.
        if (text == null || text.length() > 120 || !text.matches("[0-9]+,[0-9]+,[0-9]+,[0-9]+,[0-9]+,[01]")) throw new IllegalArgumentException("Invalid economic policy");
        String[] p = text.split(",");
        return new EconomyRule(Long.parseLong(p[0]), Long.parseLong(p[1]), Long.parseLong(p[2]), Integer.parseInt(p[3]), Integer.parseInt(p[4]), p[5].equals("1"));
    }
    public TradePrice quote(long units, boolean treasury) {
        if (units < 0 || units > 1_000_000) throw new IllegalArgumentException("Invalid service quantity");
        long base = Math.multiplyExact(value, units);
        int rate = treasury ? tax : 0;
        // BigInteger keeps the product from overflowing, and division truncates: 3 units at 500
        // with tax 250 gives base 1500 and surcharge 37.
        long surcharge = BigInteger.valueOf(base).multiply(BigInteger.valueOf(rate)).divide(BigInteger.valueOf(10_000)).longValueExact();
        return new TradePrice(base, surcharge, Math.addExact(base, surcharge), rate);
    }
}
