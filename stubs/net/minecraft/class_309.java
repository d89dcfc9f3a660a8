// Stand-in for net.minecraft.client.Keyboard.
package net.minecraft;

public class class_309 {
    /**
     * Clipboard writes are dropped and reads give null.
     */
    public void method_1455(String p0) { }
    public String method_1460() { return null; }
}
