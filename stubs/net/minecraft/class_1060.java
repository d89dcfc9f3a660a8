// Stand-in for net.minecraft.client.texture.TextureManager.
package net.minecraft;

public class class_1060 {
    private final java.util.Map<class_2960, class_1044> textures = new java.util.HashMap<>();

    public class_1044 method_4619(class_2960 p0) { return textures.get(p0); }
    public void method_4615(class_2960 p0) { textures.remove(p0); }
    public void method_4616(class_2960 p0, class_1044 p1) { textures.put(p0, p1); }
}
