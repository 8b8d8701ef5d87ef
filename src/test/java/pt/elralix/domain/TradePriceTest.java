/*
 * Checks TradePrice.of against worked cases for truncation, capping, the treasury switch and its
 * refusals.
 */
package pt.elralix.domain;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TradePriceTest {
    @Test void taxIsTruncatedCappedAndOnlyChargedWithATreasury() {
        // 5 × 500 = 2500, and 2500 × 1250 / 10 000 = 312.5 truncates to 312. In the next case the
        // 1250 rate is capped to 1000, so 999 pays 99.
        assertEquals(new TradePrice(2500, 312, 2812, 1250), TradePrice.of(5, 500, 1250, 10_000, true));
        assertEquals(new TradePrice(999, 99, 1098, 1000), TradePrice.of(3, 333, 1250, 1000, true));
        assertEquals(new TradePrice(2500, 0, 2500, 0), TradePrice.of(5, 500, 1250, 10_000, false));
        // 128 × 7 031 250 000 000 000 reaches TradePrice.MAX exactly, so any added tax is refused.
        assertEquals(TradePrice.MAX, TradePrice.of(128, 7_031_250_000_000_000L, 0, 0, true).total());
        assertThrows(IllegalArgumentException.class, () -> TradePrice.of(128, 7_031_250_000_000_000L, 1, 1, true));
        assertThrows(IllegalArgumentException.class, () -> TradePrice.of(129, 500, 0, 0, true));
        assertThrows(IllegalArgumentException.class, () -> TradePrice.of(1, 0, 0, 0, true));
    }
}
