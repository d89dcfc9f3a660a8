// Stand-in for net.minecraft.component.type.DyedColorComponent.
package net.minecraft;

public class class_9282 {
    private final int rgb;

    /**
     * The tooltip flag is dropped.
     */
    public class_9282(int rgb, boolean showInTooltip) {
        this.rgb = rgb;
    }

    public int comp_2384() {
        return rgb;
    }
}
