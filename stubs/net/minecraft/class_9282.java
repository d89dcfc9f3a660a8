// Stand-in for net.minecraft.component.type.DyedColorComponent.
package net.minecraft;

public class class_9282 {
}
