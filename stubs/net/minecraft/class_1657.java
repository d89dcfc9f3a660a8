// Stand-in for net.minecraft.entity.player.PlayerEntity.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(world);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile method_7334() {
        return profile;
    }

    public float method_7279() {
        return 0.0F;
    }
    public class_2561 method_5477() { return class_2561.method_43470(profile.getName()); }
    public void method_7324(class_1297 p0) { }
    /**
     * Cooldown always reads full here, unlike the real player.
     */
    public float method_7261(float p0) { return 1.0F; }
}
