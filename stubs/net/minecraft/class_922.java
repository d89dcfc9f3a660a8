// Stand-in for net.minecraft.client.render.entity.LivingEntityRenderer: no label for the camera entity.
package net.minecraft;

public abstract class class_922<T extends class_1309> extends class_897<T> {
    protected class_922(class_5617.class_5618 context) {
        super(context);
    }

    protected boolean method_4055(T entity) {
        return entity != class_310.method_1551().field_1724;
    }
}
