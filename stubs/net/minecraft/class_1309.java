// Stand-in for net.minecraft.entity.LivingEntity: its equipment.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);

    protected class_1309(class_1937 world) {
        super(world);
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    public class_1799 method_6079() {
        return method_6118(class_1304.field_6171);
    }

    public class_1306 method_6068() {
        return class_1306.field_6183;
    }
    public int field_6235;
    public int field_6254;
    public int field_6213;
    public class_1799 method_6047() { return method_6118(class_1304.field_6173); }
    /**
     * Max health is fixed at 20; the real value comes from the entity's attributes.
     */
    public float method_6063() { return 20.0F; }
    public float field_6241;
    public float field_6283;
    public void method_6033(float p0) { health = Math.max(0.0F, Math.min(p0, method_6063())); }
    public class_3414 method_6011(class_1282 p0) { return null; }
    public float method_6107() { return 0.0F; }
    public float field_6220;
    public float field_6259;
    public class_1282 method_6081() { return null; }
    public class_1309 method_6065() { return null; }
    private final java.util.Map<class_6880<class_1291>, class_1293> effects = new java.util.LinkedHashMap<>();
    public java.util.Collection<class_1293> method_6026() { return effects.values(); }
    /**
     * Replaces any effect of the same type and always returns true; the real call can refuse or
     * merge.
     */
    public boolean method_6092(class_1293 effect) { effects.put(effect.method_5579(), effect); return true; }
    public boolean method_6101() { return false; }
    protected void method_6087(class_1297 p0) { }
    public void method_6007() { }
    private float health = 20.0F;
    public boolean method_5805() { return super.method_5805() && health > 0.0F; }
}
