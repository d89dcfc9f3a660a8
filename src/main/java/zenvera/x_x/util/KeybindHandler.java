/*
 * Toggles modules from their bound keys once per tick. onMouseButton feeds two shared sets.
 * MOUSE_DOWN holds the buttons currently pressed. MOUSE_CLICKED holds every press since the last
 * tick, so a click released within one tick still counts. onTick first handles the open-GUI key,
 * then toggles each bound module on the first tick its key is down. The held set stops it toggling
 * again until the key is released.
 */
package zenvera.x_x.util;

import zenvera.x_x.client.ModKeybinds;
import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.gui.ClickGuiModule;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.ModuleManager;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class KeybindHandler {
    private static final int NO_KEY = 0xA7B8D5B5;
    private static final Set<Integer> MOUSE_DOWN = ConcurrentHashMap.newKeySet();
    private static final Set<Integer> MOUSE_CLICKED = ConcurrentHashMap.newKeySet();

    private final Set<Module> held = new HashSet<>();

    // Mouse buttons reach us through MouseKeybindMixin; GLFW itself is not polled
    public static void onMouseButton(int button, int action) {
        if (action == GLFW.GLFW_PRESS) {
            MOUSE_DOWN.add(button);
            MOUSE_CLICKED.add(button);
        } else if (action == GLFW.GLFW_RELEASE) {
            MOUSE_DOWN.remove(button);
        }
    }

    public void onTick() {
        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }
        class_304 openGui = ModKeybinds.getOpenGuiKey();
        // Loops while method_1436 returns true, toggling the GUI once for each true result.
        while (openGui != null && openGui.method_1436()) {
            ClickGuiModule gui = ClickGuiModule.get();
            if (gui != null) {
                gui.toggle();
            }
        }
        // While field_1755 is set, the held and clicked state is reset and no module toggles.
        if (client.field_1755 != null) {
            held.clear();
            MOUSE_CLICKED.clear();
            return;
        }
        long window = client.method_22683().method_4490();
        for (Module module : ModuleManager.INSTANCE.getModules()) {
            int key = module.getKey();
            if (key == NO_KEY || module instanceof ClickGuiModule) {
                continue;
            }
            // A mouse binding counts as down if the button is held or was clicked this tick. A
            // keyboard binding below 0 never counts as down.
            boolean down = KeyHelper.isMouse(key)
                    ? MOUSE_DOWN.contains(KeyHelper.decodeMouse(key)) || MOUSE_CLICKED.contains(KeyHelper.decodeMouse(key))
                    : key >= 0 && class_3675.method_15987(window, key);
            if (!down) {
                held.remove(module);
            } else if (held.add(module)) {
                module.toggle();
                ConfigManager.markDirty();
            }
        }
        // Cleared after the pass so each click is seen in one tick only.
        MOUSE_CLICKED.clear();
    }
}
