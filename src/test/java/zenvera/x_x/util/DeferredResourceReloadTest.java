/*
 * Checks that reload requests made before the queued tasks run collapse into one reload, which
 * also runs every attached callback. It also checks that requests made between beginDefer and
 * endDeferAndFlush wait, then flush as a single reload.
 */
package zenvera.x_x.util;

import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class DeferredResourceReloadTest {
    @TempDir
    Path gameDir;

    @Test
    void requestsCollapseAndWaitForTheFlush() {
        class_310 client = TestClient.start(gameDir);
        List<String> ran = new ArrayList<>();
        DeferredResourceReload.request();
        DeferredResourceReload.request(() -> ran.add("a"));
        client.runTasks();
        assertEquals(1, client.reloadCount);
        assertEquals(List.of("a"), ran);

        DeferredResourceReload.beginDefer();
        DeferredResourceReload.request(() -> ran.add("b"));
        DeferredResourceReload.request();
        // Still deferred, so running the tasks reloads nothing.
        client.runTasks();
        assertEquals(1, client.reloadCount);
        DeferredResourceReload.endDeferAndFlush();
        client.runTasks();
        assertEquals(2, client.reloadCount);
        assertEquals(List.of("a", "b"), ran);
    }
}
