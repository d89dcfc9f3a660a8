// Stand-in for net.minecraft.world.World.
package net.minecraft;

public abstract class class_1937 implements class_1922 {
    public boolean method_8608() {
        return true;
    }
}
