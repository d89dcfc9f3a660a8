// Stand-in for net.minecraft.client.render.VertexFormat.
package net.minecraft;

public class class_293 {
    /**
     * Only two draw modes exist here; the game's enum has more.
     */
    public enum class_5596 {
        field_27377,
        field_27382;
    }
}
