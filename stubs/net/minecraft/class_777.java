// Stand-in for net.minecraft.client.render.model.BakedQuad.
package net.minecraft;

public class class_777 {
    /**
     * Always null in this stub, unlike Minecraft, where a quad reports its face direction.
     */
    public class_2350 method_3358() { return null; }
}
