// Stand-in for net.minecraft.component.type.AttributeModifiersComponent.
package net.minecraft;

public class class_9285 {
}
