/*
 * Merges requests for a client resource reload into one and lets code hold reloads back while it
 * makes several changes. request records a pending reload and an optional callback. beginDefer and
 * endDeferAndFlush nest a defer depth, and when it returns to zero a pending reload is scheduled.
 * reloadNow runs on the client's task queue, starts the reload and, once it completes, runs the
 * callbacks collected up to that point back on the client executor.
 */
package zenvera.x_x.util;

import net.minecraft.class_310;

import java.util.ArrayList;
import java.util.List;

public final class DeferredResourceReload {
    private static final List<Runnable> CALLBACKS = new ArrayList<>();
    private static boolean pending;
    private static boolean scheduled;
    /**
     * Counts open beginDefer calls; each needs a matching endDeferAndFlush, or requests stay
     * pending.
     */
    private static int deferDepth;

    private DeferredResourceReload() {
    }

    public static void request() {
        request(null);
    }

    public static synchronized void request(Runnable afterReload) {
        if (afterReload != null) {
            CALLBACKS.add(afterReload);
        }
        pending = true;
        if (deferDepth == 0) {
            schedule();
        }
    }

    public static synchronized void beginDefer() {
        deferDepth++;
    }

    public static synchronized void endDeferAndFlush() {
        if (deferDepth > 0) {
            // Never goes below 0, so an unmatched end call only flushes.
            deferDepth--;
        }
        if (deferDepth == 0 && pending) {
            schedule();
        }
    }

    // One reload on the client's next task run, however many requests came before it
    private static void schedule() {
        class_310 client = class_310.method_1551();
        if (scheduled || client == null) {
            return;
        }
        scheduled = true;
        client.execute(DeferredResourceReload::reloadNow);
    }

    private static void reloadNow() {
        List<Runnable> callbacks;
        synchronized (DeferredResourceReload.class) {
            scheduled = false;
            // A beginDefer made after scheduling but before this runs cancels the reload; pending
            // stays set, so the last endDeferAndFlush schedules it again.
            if (!pending || deferDepth > 0) {
                return;
            }
            pending = false;
            // Copied and cleared under the lock, so callbacks added by later requests wait for the
            // next reload.
            callbacks = new ArrayList<>(CALLBACKS);
            CALLBACKS.clear();
        }
        class_310 client = class_310.method_1551();
        // The reload is started outside the lock, and the callbacks are queued on the client
        // executor once the future it returns completes.
        client.method_1521().thenRun(() -> client.execute(() -> callbacks.forEach(Runnable::run)));
    }
}
