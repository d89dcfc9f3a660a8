// Stand-in for net.minecraft.client.render.BuiltBuffer.
package net.minecraft;

public class class_9801 {
}
