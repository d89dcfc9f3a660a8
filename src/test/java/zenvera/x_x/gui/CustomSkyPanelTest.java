/*
 * Picks a sky in CustomSkyPanel and follows it through the mod's resource pack. The chosen image
 * is copied into the pack, a resource reload is queued, a preview is drawn, and the pack-list hook
 * adds the pack whose sky layer the runtime then uses. Choosing Default removes the image and
 * turns the override off.
 */
package zenvera.x_x.gui;

import net.minecraft.class_1011;
import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import zenvera.x_x.TestClient;
import zenvera.x_x.mixin.ResourcePackManagerMixin;
import zenvera.x_x.module.impl.CustomSkyModule;
import zenvera.x_x.util.CustomSkyResources;
import zenvera.x_x.util.OptifineSkyRuntime;
import zenvera.x_x.util.XxResourcePack;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CustomSkyPanelTest {
    @TempDir
    Path gameDir;

    @Test
    void pickingASkyPutsItInTheXxPackAndDefaultTakesItOut() throws Exception {
        class_310 client = TestClient.start(gameDir);
        CustomSkyModule module = new CustomSkyModule();
        CustomSkyPanel panel = new CustomSkyPanel();
        panel.onOpen();
        // A 6x4 image as sunset.png; split 3 by 2 this gives 2x2 faces, which matches the CUBE_3X2
        // layout checked below.
        new class_1011(6, 4, false).method_4314(CustomSkyResources.getVariantsDir().resolve("sunset.png"));
        // The path inside the pack where the chosen sky is copied.
        Path packSky = XxResourcePack.getPackRoot().resolve("assets/minecraft/optifine/sky/world0/x_x_custom_sky.png");

        // "Select sky", then the second row of the list ("Default" is the first)
        assertTrue(panel.handleClick(module, 20, 95, 0, 0, 0, panel.computeHeight(module)));
        assertTrue(panel.isOccupyingMainWindow());
        panel.handleMainWindowClick(module, 20, 110, 0, 0, 0, 300, 300);
        assertTrue(module.isEnabled());
        assertEquals("sunset", module.getSelectedSkyId());
        assertTrue(Files.isRegularFile(packSky));
        // Selecting the sky queued one resource reload, which runTasks runs.
        client.runTasks();
        assertEquals(1, client.reloadCount);
        class_332 context = new class_332();
        panel.render(context, client.field_1772, module, 0, 0, 152, 0, 0, -1, -1, -1, -1);
        assertTrue(context.calls.stream().anyMatch(c -> c.startsWith("texture x_x:custom_sky_preview/sunset")), context.calls::toString);

        // The pack-list hook adds the x_x pack last and compiles the sky from it alone
        List<class_3262> packs = new ArrayList<>();
        // The hook is invoked by reflection on a new mixin instance, with a callback holding an
        // empty list; the pack it adds therefore sits at index 0.
        CallbackInfoReturnable<List<class_3262>> cir = new CallbackInfoReturnable<>("method_29211", true, packs);
        Method hook = ResourcePackManagerMixin.class.getDeclaredMethod("x_x$addUnifiedResourcePack", CallbackInfoReturnable.class);
        hook.setAccessible(true);
        hook.invoke(new ResourcePackManagerMixin(), cir);
        assertEquals("x_x_resources", cir.getReturnValue().get(0).method_56926().comp_2329());
        // The active overworld layer comes from the copied file in the pack.
        List<OptifineSkyRuntime.ActiveSkyLayer> sky = OptifineSkyRuntime.getActiveOverworldLayers(client.field_1687);
        assertEquals("minecraft:optifine/sky/world0/x_x_custom_sky.png", sky.get(0).textureId().toString());
        assertEquals(OptifineSkyRuntime.TextureLayout.CUBE_3X2, sky.get(0).textureLayout());

        panel.handleClick(module, 20, 95, 0, 0, 0, panel.computeHeight(module));
        // y 70 is the "Default" row; choosing it deletes the copied file and clears the override.
        panel.handleMainWindowClick(module, 20, 70, 0, 0, 0, 300, 300);
        assertEquals("default", module.getSelectedSkyId());
        assertFalse(Files.exists(packSky));
        assertFalse(module.usesCustomSkyOverride());
    }
}
