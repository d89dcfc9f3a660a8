// Stand-in for net.minecraft.util.path.SymlinkFinder.
package net.minecraft;

public class class_8580 {
}
