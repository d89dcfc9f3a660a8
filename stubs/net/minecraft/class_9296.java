// Stand-in for net.minecraft.component.type.ProfileComponent.
package net.minecraft;

public class class_9296 {
    /**
     * The profile is dropped; getters return empty values.
     */
    public class_9296(com.mojang.authlib.GameProfile p0) { }
    public java.util.Optional<String> comp_2410() { return java.util.Optional.empty(); }
    public java.util.Optional<java.util.UUID> comp_2411() { return java.util.Optional.empty(); }
    public com.mojang.authlib.properties.PropertyMap comp_2412() { return new com.mojang.authlib.properties.PropertyMap(); }
}
