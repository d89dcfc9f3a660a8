// Stand-in for net.minecraft.client.util.Window: a fixed size at GUI scale 1.
package net.minecraft;

public class class_1041 {
    private final int width;
    private final int height;

    public class_1041(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_4486() {
        return width;
    }

    public int method_4502() {
        return height;
    }
    /**
     * Always 0, unlike a real window handle.
     */
    public long method_4490() { return 0L; }
    public int method_4489() { return width; }
    public int method_4506() { return height; }
}
