// Stand-in for net.minecraft.text.Text.
package net.minecraft;

public interface class_2561 {
}
