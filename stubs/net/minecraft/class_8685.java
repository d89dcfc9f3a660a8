// Stand-in for net.minecraft.client.util.SkinTextures: texture, texture url, cape, elytra, model, secure.
package net.minecraft;

public record class_8685(class_2960 comp_1626, String comp_1911, class_2960 comp_1627, class_2960 comp_1628,
        class_7920 comp_1629, boolean comp_1630) {
    public enum class_7920 {
    }
}
