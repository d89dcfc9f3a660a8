// Stand-in for net.minecraft.client.texture.AbstractTexture.
package net.minecraft;

public abstract class class_1044 implements AutoCloseable {
    @Override
    public void close() { }
}
