// Stand-in for net.minecraft.entity.EntityAttachments: where name tags and passengers attach to an entity.
package net.minecraft;

public class class_9066 {
    public class_243 method_55675(class_9064 type, int index, float yaw) { return null; }
}
