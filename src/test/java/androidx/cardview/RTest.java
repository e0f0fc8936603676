/*
 * Pins three generated cardview resource ids to fixed values, so any change in how they are
 * assigned fails the test.
 */
package androidx.cardview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RTest {
    @Test
    public void idsKeepTheirValues() {
        assertEquals(0x7f030047, R.attr.cardBackgroundColor);
        assertEquals(0x7f0d00a5, R.style.CardView);
        assertEquals(0x02, R.styleable.CardView_cardBackgroundColor);
    }
}
