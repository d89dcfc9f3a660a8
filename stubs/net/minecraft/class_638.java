// Stand-in for net.minecraft.client.world.ClientWorld: the entities the client knows; a discarded one leaves the list.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    private final List<class_1297> entities = new ArrayList<>();

    public void method_53875(class_1297 entity) {
        entities.add(entity);
    }

    public Iterable<class_1297> method_18112() {
        entities.removeIf(class_1297::method_31481);
        return entities;
    }
    /**
     * Null here, unlike Minecraft's registry manager.
     */
    public class_5455 method_30349() { return null; }
    public static class class_5271 {
    }
    public void method_8435(long time) { timeOfDay = time; }
    public class_5819 method_8409() { return field_9229; }
    @Override
    public class_1297 method_8469(int id) {
        for (class_1297 entity : method_18112()) {
            if (entity.method_5628() == id) {
                return entity;
            }
        }
        return null;
    }
}
