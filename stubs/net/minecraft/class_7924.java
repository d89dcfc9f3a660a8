// Stand-in for net.minecraft.registry.RegistryKeys.
package net.minecraft;

public class class_7924 {
}
