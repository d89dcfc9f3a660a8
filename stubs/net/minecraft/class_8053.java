// Stand-in for net.minecraft.item.trim.ArmorTrim.
package net.minecraft;

public class class_8053 {
    private final class_6880<class_8054> material;
    private final class_6880<class_8056> pattern;

    public class_6880<class_8056> method_48424() { return pattern; }
    public class_6880<class_8054> method_48431() { return material; }
    public class_8053(class_6880<class_8054> p0, class_6880<class_8056> p1) { material = p0; pattern = p1; }
}
