// Stand-in for net.minecraft.client.network.ClientCommonNetworkHandler.
package net.minecraft;

public class class_8673 {
}
