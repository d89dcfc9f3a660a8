// Stand-in for net.minecraft.particle.ParticleTypes.
package net.minecraft;

public class class_2398 {
    /**
     * Each is a plain new object here with no registry entry, unlike the game's registered
     * particle types.
     */
    public static final class_2400 field_11220 = new class_2400();
    public static final class_2400 field_11236 = new class_2400();
    public static final class_2400 field_11221 = new class_2400();
    public static final class_2400 field_11205 = new class_2400();
    public static final class_2400 field_11227 = new class_2400();
    public static final class_2400 field_11208 = new class_2400();
}
