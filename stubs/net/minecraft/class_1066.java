// Stand-in for net.minecraft.client.resource.server.ServerResourcePackLoader.
package net.minecraft;

public class class_1066 {
    public void method_55523(java.util.UUID p0, java.net.URL p1, String p2) { }
    public void method_55540() { }
}
