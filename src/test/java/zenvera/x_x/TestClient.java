package zenvera.x_x;

import host.HostExample;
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
        if (previous != null) {
            previous.runTasks();
        }
        clearModules();
        return HostExample.createClient(gameDir);
    }

    public static Setting setting(Module module, String name) {
        return module.getSettings().stream().filter(s -> s.getName().equals(name)).findFirst().orElseThrow();
    }

    @SuppressWarnings("unchecked")
    public static void clearModules() {
        try {
            Field field = ModuleManager.class.getDeclaredField("modules");
            field.setAccessible(true);
            ((List<Module>) field.get(ModuleManager.INSTANCE)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
