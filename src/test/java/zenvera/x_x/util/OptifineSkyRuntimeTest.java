/*
 * Compiles a pack holding one OptiFine sky properties file and its texture, then sets the world
 * time and checks which overworld layers are active. At dusk it expects one layer with the given
 * alpha, blend, layout and texture id, and at noon it expects none.
 */
package zenvera.x_x.util;

import net.minecraft.class_310;
import net.minecraft.class_3262;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class OptifineSkyRuntimeTest {
    @TempDir
    Path gameDir;

    @Test
    void nightLayerFadesInAtDuskAndIsAbsentAtNoon() throws Exception {
        class_310 client = TestClient.start(gameDir);
        class_3262 pack = OptifineCITRuntimeTest.pack(gameDir.resolve("resourcepacks/sky"),
                "optifine/sky/world0/sky1.properties", "source=./stars.png\nblend=burn\n"
                        + "startFadeIn=18:00\nendFadeIn=19:00\nendFadeOut=5:00\n",
                "optifine/sky/world0/stars.png", "3");
        OptifineSkyRuntime.compileFromPacks(List.of(pack));

        // Three full days plus 12500 ticks. Only the time within the day, 12500, should count.
        // That is halfway from 18:00 to 19:00 (ticks 12000 and 13000, with 06:00 as tick 0), so
        // alpha is 0.5.
        client.field_1687.method_8435(24000L * 3 + 12500);
        List<OptifineSkyRuntime.ActiveSkyLayer> dusk = OptifineSkyRuntime.getActiveOverworldLayers(client.field_1687);
        assertEquals(1, dusk.size());
        assertEquals(0.5F, dusk.get(0).alpha(), 0.001F);
        assertEquals(OptifineSkyRuntime.BlendMode.BURN, dusk.get(0).blendMode());
        assertEquals(OptifineSkyRuntime.TextureLayout.CUBE_3X2, dusk.get(0).textureLayout());
        assertEquals("minecraft:optifine/sky/world0/stars.png", dusk.get(0).textureId().toString());

        // 22500 ticks is 04:30. The test expects fade-out to mirror the one-hour fade-in and end
        // at 5:00 (23000), so this is halfway and alpha is 0.5 again.
        client.field_1687.method_8435(22500);
        assertEquals(0.5F, OptifineSkyRuntime.getActiveOverworldLayers(client.field_1687).get(0).alpha(), 0.001F);
        // 6000 is noon, after fade-out ends and before fade-in starts, so no layer.
        client.field_1687.method_8435(6000);
        assertTrue(OptifineSkyRuntime.getActiveOverworldLayers(client.field_1687).isEmpty());
    }
}
