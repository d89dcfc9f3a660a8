// Stand-in for net.minecraft.client.network.ClientPlayerInteractionManager.
package net.minecraft;

public class class_636 {
}
