// Stand-in for net.minecraft.component.type.ProfileComponent.
package net.minecraft;

public class class_9296 {
    public class_9296(com.mojang.authlib.GameProfile p0) { }
}
