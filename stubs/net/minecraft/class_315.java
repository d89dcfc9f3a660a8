// Stand-in for net.minecraft.client.option.GameOptions.
package net.minecraft;

public class class_315 {
    public boolean field_1842;
    /**
     * Always 0 here, ignoring the fallback, unlike the game, which returns the fallback or the
     * text background opacity setting.
     */
    public float method_19343(float p0) { return 0.0F; }
    private class_5498 perspective = class_5498.field_26664;
    public class_5498 method_31044() { return perspective; }
    public void method_31043(class_5498 perspective) { this.perspective = perspective; }
    public final class_304 field_1894 = new class_304("key.forward", 87, "key.categories.movement");
    public final class_304 field_1913 = new class_304("key.left", 65, "key.categories.movement");
    public final class_304 field_1881 = new class_304("key.back", 83, "key.categories.movement");
    public final class_304 field_1849 = new class_304("key.right", 68, "key.categories.movement");
    public final class_304 field_1886 = new class_304("key.attack", -100, "key.categories.gameplay");
    public final class_304 field_1904 = new class_304("key.use", -99, "key.categories.gameplay");
    public final class_304 field_1903 = new class_304("key.jump", 32, "key.categories.movement");
}
