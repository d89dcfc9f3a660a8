/*
 * Registers one key binding, default right shift, through Fabric's KeyBindingHelper and keeps it
 * in a static field for lookup.
 */
package zenvera.x_x.client;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;

import org.lwjgl.glfw.GLFW;

public final class ModKeybinds {
    private static class_304 openGui;

    private ModKeybinds() {
    }

    public static void register() {
        // The null check makes repeat calls no-ops, so the binding is registered at most once.
        if (openGui == null) {
            openGui = KeyBindingHelper.registerKeyBinding(
                    new class_304("key.x_x.open_gui", GLFW.GLFW_KEY_RIGHT_SHIFT, "key.categories.x_x"));
        }
    }

    /**
     * Returns null until register has run.
     */
    public static class_304 getOpenGuiKey() {
        return openGui;
    }
}
