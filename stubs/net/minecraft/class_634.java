// Stand-in for net.minecraft.client.network.ClientPlayNetworkHandler.
package net.minecraft;

public class class_634 {
}
