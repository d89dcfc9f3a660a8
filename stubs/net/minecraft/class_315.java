// Stand-in for net.minecraft.client.option.GameOptions.
package net.minecraft;

public class class_315 {
    public boolean field_1842;
    public float method_19343(float p0) { return 0.0F; }
    public class_5498 method_31044() { return null; }
}
