// Stand-in for Fabric API's KeyBindingHelper.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    public static class_304 registerKeyBinding(class_304 keyBinding) {
        // Nothing is registered here; Fabric adds the binding to the controls list and rejects a
        // duplicate id.
        return keyBinding;
    }
}
