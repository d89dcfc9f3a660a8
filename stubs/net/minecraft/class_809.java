// Stand-in for net.minecraft.client.render.model.json.ModelTransformation.
package net.minecraft;

public class class_809 {
    public class_804 field_4303;
    /**
     * Always null here.
     */
    public class_804 method_3503(class_811 p0) { return null; }
}
