// Stand-in for net.minecraft.client.MinecraftClient: the client's state, its task queue and resource reloads.
package net.minecraft;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;

import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {
    private static class_310 instance;

    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_1041 window;
    public class_746 field_1724;
    public class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public int reloadCount;

    public class_310(int width, int height) {
        instance = this;
        window = new class_1041(width, height);
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1041 method_22683() {
        return window;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    /**
     * Reloads synchronously and returns an already completed future, where the real reload runs
     * asynchronously.
     */
    public CompletableFuture<Void> method_1521() {
        reloadCount++;
        resourceManager = new class_6861(class_3264.field_14188, resourcePackManager.method_29211());
        ResourceManagerHelper.get(class_3264.field_14188).reload(resourceManager);
        return CompletableFuture.completedFuture(null);
    }
    public class_634 method_1562() { return networkHandler; }
    /**
     * Null here; the real client always has a model manager.
     */
    public class_1092 method_1554() { return null; }
    public class_239 field_1765;
    private final class_1060 textureManager = new class_1060();
    public class_1060 method_1531() { return textureManager; }
    private final class_3283 resourcePackManager = new class_3283();
    private class_3300 resourceManager;
    public class_3300 method_1478() { return resourceManager; }
    /**
     * Never reports being on the client thread, even inside runTasks.
     */
    public boolean method_18854() { return false; }
    public class_702 field_1713;
    public class_757 field_1773 = new class_757();
    public class_309 field_1774;
    public class_276 method_1522() { return null; }
    public static int field_1738 = 60;
    public int method_47599() { return field_1738; }
    public class_437 field_1755;

    public void method_1507(class_437 screen) {
        if (field_1755 != null) {
            field_1755.method_25432();
        }
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, window.method_4486(), window.method_4502());
        }
    }
    public class_1066 method_1516() { return null; }
    private final class_634 networkHandler = new class_634();
}
