// Stand-in for net.minecraft.client.option.KeyBinding: a name, a default key and whether it is held.
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private boolean pressed;

    public class_304(String translationKey, int code, String category) {
        this.translationKey = translationKey;
    }

    public boolean method_1434() {
        return pressed;
    }

    public void method_23481(boolean pressed) {
        this.pressed = pressed;
    }

    public String method_1431() {
        return translationKey;
    }
}
