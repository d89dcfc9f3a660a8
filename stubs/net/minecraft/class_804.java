// Stand-in for net.minecraft.client.render.model.json.Transformation.
package net.minecraft;

public class class_804 {
    public org.joml.Vector3f field_4285;
}
