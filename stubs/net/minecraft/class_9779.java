// Stand-in for net.minecraft.client.render.RenderTickCounter.
package net.minecraft;

public interface class_9779 {
    float method_60637(boolean ignoreFreeze);
}
