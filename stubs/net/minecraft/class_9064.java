// Stand-in for net.minecraft.entity.EntityAttachmentType.
package net.minecraft;

public enum class_9064 {
    field_47745;
}
