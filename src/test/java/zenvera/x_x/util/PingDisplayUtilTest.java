/*
 * Checks the bracketed ping text: no colour when colouring is off, else a colour chosen by latency
 * band.
 */
package zenvera.x_x.util;

import net.minecraft.class_2561;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PingDisplayUtilTest {
    @Test
    void bracketedPingIsPlainOrColouredByLatency() {
        class_2561 plain = PingDisplayUtil.createBracketedPing(42, false);
        assertEquals("[42 ms]", plain.getString());
        assertNull(plain.method_10866().color());

        // Each pair is a ping and its expected RGB. 74/75 and 149/150 pin the band edges, and 250
        // checks a value past the last edge.
        int[][] bands = {{0, 0x55FF55}, {74, 0x55FF55}, {75, 0xFFFF55}, {149, 0xFFFF55}, {150, 0xFFAA00}, {250, 0xFF5555}};
        for (int[] band : bands) {
            assertEquals(band[1], PingDisplayUtil.createBracketedPing(band[0], true).method_10866().color(), "ping " + band[0]);
        }
    }
}
