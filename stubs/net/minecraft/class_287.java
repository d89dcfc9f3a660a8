// Stand-in for net.minecraft.client.render.BufferBuilder.
package net.minecraft;

public class class_287 implements class_4588 {
    /**
     * Both end calls give null here.
     */
    public class_9801 method_60800() { return null; }
    public class_9801 method_60794() { return null; }
}
