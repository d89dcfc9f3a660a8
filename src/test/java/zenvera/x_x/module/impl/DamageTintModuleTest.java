/*
 * Checks that the damage tint module draws nothing while the test client's player is unhurt, and
 * draws one full-screen fill once that player's field_6254 and field_6235 are nonzero. Draw calls
 * are recorded as strings on class_332.
 */
package zenvera.x_x.module.impl;

import net.minecraft.class_310;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class DamageTintModuleTest {
    @TempDir
    Path gameDir;

    @Test
    void tintsTheScreenOnlyWhileThePlayerIsHurt() {
        class_310 client = TestClient.start(gameDir);
        DamageTintModule module = new DamageTintModule();
        module.enable();

        class_332 calm = new class_332();
        module.onRender(calm, 1f);
        assertEquals(List.of(), calm.calls);

        // Both fields are set before the second render. The expected fill spans 0,0 to 854,480,
        // the size the test client's screen is drawn at.
        client.field_1724.field_6254 = 10;
        client.field_1724.field_6235 = 5;
        class_332 hurt = new class_332();
        module.onRender(hurt, 1f);
        assertEquals(List.of("fill 0,0 854,480 #2DFF0000"), hurt.calls);
    }
}
