// Stand-in for net.minecraft.client.render.VertexFormats.
package net.minecraft;

public class class_290 {
    /**
     * These stay null here, unlike the game's, which hold defined vertex formats.
     */
    public static class_293 field_1585;
    public static class_293 field_29337;
    public static class_293 field_1576;
}
