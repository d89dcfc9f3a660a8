package zenvera.x_x.util;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public final class PingDisplayUtil {
    private PingDisplayUtil() {
    }

    /** "[N ms]", coloured green, yellow, orange or red by latency when colour is asked for. */
    public static class_2561 createBracketedPing(int ping, boolean colour) {
        class_5250 text = class_2561.method_43470("[" + ping + " ms]");
        return colour ? text.method_54663(getPingColour(ping)) : text;
    }

    public static int getPingColour(int ping) {
        if (ping < 75) {
            return 0x55FF55;
        }
        if (ping < 150) {
            return 0xFFFF55;
        }
        if (ping < 250) {
            return 0xFFAA00;
        }
        return 0xFF5555;
    }
}
