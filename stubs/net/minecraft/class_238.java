// Stand-in for net.minecraft.util.math.Box.
package net.minecraft;

public class class_238 {
    public final double field_1323;
    public final double field_1322;
    public final double field_1321;
    public final double field_1320;
    public final double field_1325;
    public final double field_1324;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        field_1323 = Math.min(x1, x2);
        field_1322 = Math.min(y1, y2);
        field_1321 = Math.min(z1, z2);
        field_1320 = Math.max(x1, x2);
        field_1325 = Math.max(y1, y2);
        field_1324 = Math.max(z1, z2);
    }

    public class_238 method_989(double x, double y, double z) {
        return new class_238(field_1323 + x, field_1322 + y, field_1321 + z, field_1320 + x, field_1325 + y, field_1324 + z);
    }

    public double method_49271(class_243 pos) {
        double dx = Math.max(Math.max(field_1323 - pos.field_1352, pos.field_1352 - field_1320), 0);
        double dy = Math.max(Math.max(field_1322 - pos.field_1351, pos.field_1351 - field_1325), 0);
        double dz = Math.max(Math.max(field_1321 - pos.field_1350, pos.field_1350 - field_1324), 0);
        return dx * dx + dy * dy + dz * dz;
    }
}
