/*
 * Shows the clicks per second of the left and right mouse buttons. MouseCpsMixin reports button
 * events to onMouseButton, which stores a timestamp for each press. draw reads the counts for the
 * last second. The timestamps live in two static deques shared by all instances. Recording and
 * reading are synchronized on the class, and both remove expired entries before use.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.util.HudBounds;

import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

import java.util.ArrayDeque;
import java.util.Deque;

public final class CpsModule extends HudElementModule {
    /**
     * Length of the counting window in milliseconds.
     */
    private static final long WINDOW_MS = 1000L;

    /**
     * Press times in order of arrival, oldest first, so expired entries are always at the front.
     */
    private static final Deque<Long> LEFT = new ArrayDeque<>();
    private static final Deque<Long> RIGHT = new ArrayDeque<>();

    private static CpsModule instance;

    public CpsModule() {
        super("CPS", 6, 18);
        instance = this;
        collectSettings();
    }

    public static CpsModule get() {
        return instance;
    }

    /** Called by MouseCpsMixin for every mouse button event. */
    public static void onMouseButton(int button, int action) {
        // Only presses count; releases and other actions are ignored.
        if (action == GLFW.GLFW_PRESS) {
            recordClick(button, System.currentTimeMillis());
        }
    }

    static synchronized void recordClick(int button, long time) {
        // Buttons other than left and right are not recorded.
        Deque<Long> clicks = button == GLFW.GLFW_MOUSE_BUTTON_LEFT ? LEFT : button == GLFW.GLFW_MOUSE_BUTTON_RIGHT ? RIGHT : null;
        if (clicks != null) {
            clicks.addLast(time);
            prune(clicks, time);
        }
    }

    static synchronized int getCps(int button, long now) {
        // Any button that is not left reads the right-button deque.
        Deque<Long> clicks = button == GLFW.GLFW_MOUSE_BUTTON_LEFT ? LEFT : RIGHT;
        prune(clicks, now);
        return clicks.size();
    }

    private static void prune(Deque<Long> clicks, long now) {
        // An entry is removed once it is 1000 ms or more old. A click at 0 still counts at 999 but
        // not at 1000.
        while (!clicks.isEmpty() && now - clicks.peekFirst() >= WINDOW_MS) {
            clicks.removeFirst();
        }
    }

    @Override
    protected HudBounds draw(class_332 context) {
        long now = System.currentTimeMillis();
        // Shows text such as "5 | 2 CPS": left count first, then right.
        return drawText(context, getCps(GLFW.GLFW_MOUSE_BUTTON_LEFT, now) + " | " + getCps(GLFW.GLFW_MOUSE_BUTTON_RIGHT, now) + " CPS");
    }
}
