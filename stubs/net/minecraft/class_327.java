// Stand-in for net.minecraft.client.font.TextRenderer: every character is 6 px wide.
package net.minecraft;

public class class_327 {
}
