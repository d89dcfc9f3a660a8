/*
 * A single shared registry of modules, kept in registration order. Only code in the module package
 * can add to it. getModules returns a read-only view that also shows later registrations.
 */
package zenvera.x_x.module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ModuleManager {
    public static final ModuleManager INSTANCE = new ModuleManager();

    private final List<Module> modules = new ArrayList<>();

    private ModuleManager() {
    }

    void register(Module module) {
        modules.add(module);
    }

    public List<Module> getModules() {
        return Collections.unmodifiableList(modules);
    }
}
