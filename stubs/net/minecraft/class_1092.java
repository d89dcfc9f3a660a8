// Stand-in for net.minecraft.client.render.model.BakedModelManager.
package net.minecraft;

/**
 * Both lookups give null here; the real manager returns a model.
 */
public class class_1092 {
    public class_1087 method_4742(class_1091 p0) { return null; }
    public class_1087 method_4744() { return null; }
}
