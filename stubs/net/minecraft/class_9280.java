// Stand-in for net.minecraft.component.type.CustomModelDataComponent.
package net.minecraft;

public class class_9280 {
}
