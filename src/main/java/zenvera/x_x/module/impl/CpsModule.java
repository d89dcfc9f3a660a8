package zenvera.x_x.module.impl;

import zenvera.x_x.util.HudBounds;

import net.minecraft.class_332;

import java.util.ArrayDeque;
import java.util.Deque;

public final class CpsModule extends HudElementModule {
    private static final long WINDOW_MS = 1000L;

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
        if (action == 1) {
            recordClick(button, System.currentTimeMillis());
        }
    }

    static synchronized void recordClick(int button, long time) {
        Deque<Long> clicks = button == 0 ? LEFT : button == 1 ? RIGHT : null;
        if (clicks != null) {
            clicks.addLast(time);
            prune(clicks, time);
        }
    }

    static synchronized int getCps(int button, long now) {
        Deque<Long> clicks = button == 0 ? LEFT : RIGHT;
        prune(clicks, now);
        return clicks.size();
    }

    private static void prune(Deque<Long> clicks, long now) {
        while (!clicks.isEmpty() && now - clicks.peekFirst() >= WINDOW_MS) {
            clicks.removeFirst();
        }
    }

    @Override
    protected HudBounds draw(class_332 context) {
        long now = System.currentTimeMillis();
        return drawText(context, getCps(0, now) + " | " + getCps(1, now) + " CPS");
    }
}
