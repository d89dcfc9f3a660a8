// Stand-in for net.minecraft.client.util.InputUtil: the keys held down, as the host example's keyboard sets them.
package net.minecraft;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class class_3675 {
    private static final Set<Integer> HELD = ConcurrentHashMap.newKeySet();

    public static boolean method_15987(long window, int code) {
        return HELD.contains(code);
    }

    public static void setKeyHeld(int code, boolean held) {
        if (held) {
            HELD.add(code);
        } else {
            HELD.remove(code);
        }
    }
}
