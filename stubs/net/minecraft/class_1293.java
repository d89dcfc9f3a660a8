// Stand-in for net.minecraft.entity.effect.StatusEffectInstance: an effect, its remaining ticks and amplifier.
package net.minecraft;

public class class_1293 {
    private final class_6880<class_1291> type;
    /**
     * Fixed here, while Minecraft's instance counts its duration down as it updates.
     */
    private final int duration;
    private final int amplifier;

    public class_1293(class_6880<class_1291> type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public class_6880<class_1291> method_5579() { return type; }
    public int method_5578() { return amplifier; }
    public boolean method_48559() { return duration == -1; }
    public int method_5584() { return duration; }
}
