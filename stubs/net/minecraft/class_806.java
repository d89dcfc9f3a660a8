// Stand-in for net.minecraft.client.render.model.json.ModelOverrideList.
package net.minecraft;

public class class_806 {
}
