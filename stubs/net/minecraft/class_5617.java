// Stand-in for net.minecraft.client.render.entity.EntityRendererFactory.
package net.minecraft;

public interface class_5617<T> {
    public static class class_5618 {
    }
}
