// Stand-in for net.minecraft.util.math.random.Random.
package net.minecraft;

public interface class_5819 {
    static class_5819 method_43047() {
        java.util.Random random = new java.util.Random();
        return new class_5819() {
            @Override
            public int method_43048(int bound) {
                return random.nextInt(bound);
            }
        };
    }

    default int method_43048(int p0) { return 0; }
    /**
     * Seeding is ignored and these draws return 0 here.
     */
    default void method_43052(long p0) { }
    default float method_43057() { return 0.0F; }
    default double method_43058() { return 0.0; }
}
