/*
 * Loads the post effect at POST_EFFECT lazily on the first render while the module is on, sized to
 * the window's framebuffer. Each render sets the Saturation uniform from the module before
 * drawing. A failed load is remembered so it is not retried every frame, until invalidate clears
 * both the processor and the flag.
 */
package zenvera.x_x.util;

import com.mojang.blaze3d.systems.RenderSystem;

import zenvera.x_x.X_x;
import zenvera.x_x.module.impl.SaturationModule;

import net.minecraft.class_279;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import java.io.IOException;

/** Runs the saturation post effect over the world while SaturationModule is on. */
public final class SaturationUtil {
    private static final class_2960 POST_EFFECT = X_x.id("shaders/post/saturation.json");

    /**
     * Null until the first successful load and after invalidate.
     */
    private static class_279 processor;
    /**
     * Set after a load error; it stops further load attempts until invalidate.
     */
    private static boolean failed;

    private SaturationUtil() {
    }

    public static void render(float tickDelta) {
        SaturationModule module = SaturationModule.get();
        if (module == null || !module.isEnabled()) {
            return;
        }
        class_279 effect = getProcessor();
        if (effect == null) {
            return;
        }
        effect.method_57799("Saturation", module.getSaturation());
        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.resetTextureMatrix();
        effect.method_1258(tickDelta);
    }

    public static void resize(int width, int height) {
        // Before loading there is nothing to resize; getProcessor sizes a new processor when it
        // creates it.
        if (processor != null) {
            processor.method_1259(width, height);
        }
    }

    /** Drops the loaded effect after a resource reload; the next frame loads it again. */
    public static void invalidate() {
        if (processor != null) {
            // Closed before it is dropped, so the next load starts from a fresh processor.
            processor.close();
            processor = null;
        }
        failed = false;
    }

    private static class_279 getProcessor() {
        if (processor == null && !failed) {
            class_310 client = class_310.method_1551();
            try {
                processor = new class_279(client.method_1531(), client.method_1478(), client.method_1522(), POST_EFFECT);
                // The framebuffer size is used rather than the scaled GUI size.
                processor.method_1259(client.method_22683().method_4489(), client.method_22683().method_4506());
            } catch (IOException | RuntimeException e) {
                // Both IO errors and runtime errors end loading, and render then skips drawing.
                failed = true;
                X_x.LOGGER.warn("Could not load {}", POST_EFFECT, e);
            }
        }
        return processor;
    }
}
