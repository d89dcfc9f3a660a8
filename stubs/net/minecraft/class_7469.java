// Stand-in for net.minecraft.network.message.MessageSignatureData.
package net.minecraft;

public class class_7469 {
}
