// Stand-in for net.minecraft.client.Mouse.
package net.minecraft;

public class class_312 {
}
