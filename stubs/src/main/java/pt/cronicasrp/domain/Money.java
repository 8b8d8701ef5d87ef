// Stand-in of the cronicasrp mod's money bounds (see README).
package pt.cronicasrp.domain;

public final class Money {
    public static final long MAX_CENTS = 900_000_000_000_000_000L;
    private Money() {}
}
