// Stand-in for net.minecraft.client.network.ClientPlayNetworkHandler: keeps the chat messages sent.
package net.minecraft;

public class class_634 {
    /**
     * Packets are dropped here, never sent.
     */
    public void method_52787(class_2596 p0) { }
    public class_640 method_2871(java.util.UUID p0) { return null; }
    public class_5455.class_6890 method_29091() { return null; }
    public void method_45729(String p0) { chatMessages.add(p0); }
    public final java.util.List<String> chatMessages = new java.util.ArrayList<>();
}
