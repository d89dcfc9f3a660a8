// Stand-in for net.minecraft.client.render.Camera.
package net.minecraft;

public class class_4184 {
    public class_243 method_19326() { return null; }
}
