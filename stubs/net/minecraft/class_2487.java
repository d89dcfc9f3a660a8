// Stand-in for net.minecraft.nbt.NbtCompound.
package net.minecraft;

public class class_2487 implements class_2520 {
    public boolean method_33133() { return false; }
    public boolean method_10573(String p0, int p1) { return false; }
    public class_2487 method_10562(String p0) { return null; }
    public int method_10550(String p0) { return 0; }
    public void method_10551(String p0) { }
    public void method_10569(String p0, int p1) { }
    public class_2520 method_10566(String p0, class_2520 p1) { return null; }
    public String method_10558(String p0) { return null; }
    public boolean method_10545(String p0) { return false; }
    public class_2499 method_10554(String p0, int p1) { return null; }
    public java.util.Set method_10541() { return null; }
    public class_2520 method_10580(String p0) { return null; }
}
