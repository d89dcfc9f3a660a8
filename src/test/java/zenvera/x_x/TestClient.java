/*
 * Builds a fresh client for each test. start lets any earlier client run its queued tasks, empties
 * the module list by reflection, and creates a new client on the given directory. startMod does
 * the same, then empties the listener lists of five client events and the client-resource reload
 * listeners before it starts the mod. After startMod, the only listeners left are the ones that
 * start registered. Tests that build modules by hand call start or clearModules, and full-client
 * tests call startMod.
 */
package zenvera.x_x;

import host.HostExample;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_3264;
import net.minecraft.class_310;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.ModuleManager;
import zenvera.x_x.module.setting.Setting;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;

/** The stand-in client of the host example, with a fresh game directory and no modules. */
public final class TestClient {
    private TestClient() {
    }

    public static class_310 start(Path gameDir) {
        class_310 previous = class_310.method_1551();
        // The tasks queued on the client from an earlier start run here, before a new client takes
        // its place; with no earlier client this step is skipped.
        if (previous != null) {
            previous.runTasks();
        }
        // The module list is emptied before the new client exists, so modules created by an
        // earlier test are not listed again.
        clearModules();
        return HostExample.createClient(gameDir);
    }

    /** start(), then the mod started as the host example starts it, with the listeners of earlier starts gone. */
    public static class_310 startMod(Path gameDir) {
        class_310 client = start(gameDir);
        try {
            // Fabric's Event keeps its listeners in a private field named listeners. If that field
            // is missing, reflection throws and the test fails below, instead of old listeners
            // being left in place.
            Field listeners = Event.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            for (Event<?> event : List.of(ClientLifecycleEvents.CLIENT_STARTED, ClientLifecycleEvents.CLIENT_STOPPING,
                    ClientTickEvents.START_CLIENT_TICK, ClientPlayConnectionEvents.JOIN, HudRenderCallback.EVENT)) {
                ((List<?>) listeners.get(event)).clear();
            }
            // The resource-reload helper for client resources is cleared the same way.
            Field reload = ResourceManagerHelper.class.getDeclaredField("listeners");
            reload.setAccessible(true);
            ((List<?>) reload.get(ResourceManagerHelper.get(class_3264.field_14188))).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The mod starts only after every list is cleared, so each of its registrations appears
        // once.
        HostExample.startMod(client);
        return client;
    }

    /**
     * Returns the first setting whose name equals the given name exactly; orElseThrow throws
     * NoSuchElementException when none matches.
     */
    public static Setting setting(Module module, String name) {
        return module.getSettings().stream().filter(s -> s.getName().equals(name)).findFirst().orElseThrow();
    }

    @SuppressWarnings("unchecked")
    public static void clearModules() {
        try {
            // Empties the modules list of ModuleManager.INSTANCE in place, which needs that list
            // to be mutable.
            Field field = ModuleManager.class.getDeclaredField("modules");
            field.setAccessible(true);
            ((List<Module>) field.get(ModuleManager.INSTANCE)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
