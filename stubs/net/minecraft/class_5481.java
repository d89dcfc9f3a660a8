// Stand-in for net.minecraft.text.OrderedText.
package net.minecraft;

public interface class_5481 {
}
