// Stand-in for net.minecraft.client.gui.screen.Screen.
package net.minecraft;

public abstract class class_437 {
    public void method_25426() { }
    public int field_22789;
    public int field_22790;
    public void method_25419() { }
    public void method_25432() { }
    public class_327 field_22793;
    public static boolean method_25441() { return false; }
    public boolean method_25402(double p0, double p1, int p2) { return false; }
    public boolean method_25406(double p0, double p1, int p2) { return false; }
    public boolean method_25403(double p0, double p1, int p2, double p3, double p4) { return false; }
    public boolean method_25401(double p0, double p1, double p2, double p3) { return false; }
    public boolean method_25404(int p0, int p1, int p2) { return false; }
    public boolean method_25400(char p0, int p1) { return false; }
    protected class_437(class_2561 title) {
    }
}
