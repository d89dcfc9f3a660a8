// Stand-in for net.minecraft.component.type.AttributeModifiersComponent.
package net.minecraft;

public class class_9285 {
    /**
     * Always empty here.
     */
    public java.util.List<?> comp_2393() { return java.util.List.of(); }
}
