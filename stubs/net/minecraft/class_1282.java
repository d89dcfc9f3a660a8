// Stand-in for net.minecraft.entity.damage.DamageSource.
package net.minecraft;

public class class_1282 {
    private final class_1297 source;
    private final class_1297 attacker;

    /**
     * Takes no damage type, which Minecraft's DamageSource constructors take as their first
     * argument.
     */
    public class_1282(class_1297 source, class_1297 attacker) {
        this.source = source;
        this.attacker = attacker;
    }

    public class_1297 method_5529() { return attacker; }
    public class_1297 method_5526() { return source; }
}
