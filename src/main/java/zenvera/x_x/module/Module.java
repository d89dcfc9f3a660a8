/*
 * Base of every feature module: it holds the name, category, key and on/off state, and registers
 * itself with the module manager from its constructor. Subclass field initialisers run only after
 * this constructor returns, so each subclass must call collectSettings at the end of its own
 * constructor. enable, disable and toggle run the onEnable and onDisable hooks only when the state
 * really changes, while setEnabledSilently changes the state without running them.
 */
package zenvera.x_x.module;

import zenvera.x_x.module.setting.Setting;

import net.minecraft.class_310;
import net.minecraft.class_332;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Module {
    protected final class_310 mc = class_310.method_1551();

    private final String name;
    private final Category category;
    private final List<Setting> settings = new ArrayList<>();
    private int key;
    private boolean enabled;

    protected Module(String name, Category category, int key) {
        this.name = name;
        this.category = category;
        this.key = key;
        // Registration happens before the subclass's fields are set, so at this moment the
        // settings list is still empty.
        ModuleManager.INSTANCE.register(this);
    }

    /**
     * Walks from the concrete class up to, but not including, Module, adding every non-null field
     * whose declared type is a Setting. Fields of the most derived class come first. Clearing
     * first means a repeat call rebuilds the list instead of duplicating it. Fields that cannot be
     * read are skipped silently.
     */
    protected void collectSettings() {
        settings.clear();
        for (Class<?> type = getClass(); type != Module.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!Setting.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    if (value != null) {
                        settings.add((Setting) value);
                    }
                } catch (ReflectiveOperationException ignored) {
                }
            }
        }
    }

    protected void onEnable() {
    }

    protected void onDisable() {
    }

    public void onRender(class_332 context, float tickDelta) {
    }

    public void enable() {
        if (!enabled) {
            enabled = true;
            onEnable();
        }
    }

    public void disable() {
        if (enabled) {
            enabled = false;
            onDisable();
        }
    }

    public void toggle() {
        if (enabled) {
            disable();
        } else {
            enable();
        }
    }

    /**
     * Sets the flag without calling onEnable or onDisable, so none of their side effects run.
     */
    public void setEnabledSilently(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    /**
     * Read-only view of the live list, so a later collectSettings call shows through it.
     */
    public List<Setting> getSettings() {
        return Collections.unmodifiableList(settings);
    }
}
