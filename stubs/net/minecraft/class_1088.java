// Stand-in for net.minecraft.client.render.model.ModelLoader.
package net.minecraft;

public class class_1088 {
}
