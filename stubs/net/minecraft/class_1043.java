// Stand-in for net.minecraft.client.texture.NativeImageBackedTexture.
package net.minecraft;

public class class_1043 extends class_1044 {
    private final class_1011 image;

    public class_1043(class_1011 p0) { image = p0; }
    /**
     * Uploads nothing, unlike the game's.
     */
    public void method_4524() { }

    @Override
    public void close() {
    }
    public class_1011 method_4525() { return image; }
}
