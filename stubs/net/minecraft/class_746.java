// Stand-in for net.minecraft.client.network.ClientPlayerEntity: the local player.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
    public class_746(class_638 world, GameProfile profile) {
        super(world, profile);
    }
    public class_2561 method_5477() { return null; }
    public java.util.UUID method_5667() { return uuid; }
}
