// Stand-in for net.minecraft.entity.effect.StatusEffect: its display name.
package net.minecraft;

public class class_1291 {
    private final String name;

    public class_1291(String name) {
        this.name = name;
    }

    public class_2561 method_5560() { return class_2561.method_43470(name); }
}
