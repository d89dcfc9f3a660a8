// Stand-in for net.minecraft.item.trim.ArmorTrim.
package net.minecraft;

public class class_8053 {
    public class_6880 method_48424() { return null; }
    public class_6880 method_48431() { return null; }
    public class_8053(class_6880 p0, class_6880 p1) { }
}
