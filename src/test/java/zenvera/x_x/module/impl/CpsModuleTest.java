/*
 * Checks that CpsModule counts, for each button, only the recorded clicks less than one second
 * older than the time it is asked about.
 */
package zenvera.x_x.module.impl;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CpsModuleTest {
    @Test
    void countsClicksOfTheLastSecondOnly() {
        // A query at Long.MAX_VALUE puts every earlier click on buttons 0 and 1 outside the
        // one-second window before the test records its own clicks.
        CpsModule.getCps(0, Long.MAX_VALUE);
        CpsModule.getCps(1, Long.MAX_VALUE);
        // Times are a minute in the past; the window is measured from the time passed to getCps,
        // not from the clock.
        long base = System.currentTimeMillis() - 60_000;
        CpsModule.recordClick(0, base);
        CpsModule.recordClick(0, base + 500);
        CpsModule.recordClick(0, base + 1100);
        CpsModule.recordClick(1, base + 900);
        CpsModule.recordClick(2, base + 900);

        // At base+1200 the click at base is 1200 ms old and dropped, leaving 500 and 1100; at
        // base+1600 only 1100 is left; at base+1900 the button-1 click is exactly 1000 ms old and
        // no longer counted, and the button-2 click never counts for button 1.
        assertEquals(2, CpsModule.getCps(0, base + 1200));
        assertEquals(1, CpsModule.getCps(1, base + 1200));
        assertEquals(1, CpsModule.getCps(0, base + 1600));
        assertEquals(0, CpsModule.getCps(1, base + 1900));
    }
}
