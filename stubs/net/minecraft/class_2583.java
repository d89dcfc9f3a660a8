// Stand-in for net.minecraft.text.Style: colour, bold, italic and font.
package net.minecraft;

public record class_2583(Integer color, Boolean bold, Boolean italic, class_2960 font) {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null);

    public class_2583 method_36139(int rgb) {
        return new class_2583(rgb & 0xFFFFFF, bold, italic, font);
    }

    public class_2583 method_10982(Boolean bold) {
        return new class_2583(color, bold, italic, font);
    }

    public class_2583 method_10978(Boolean italic) {
        return new class_2583(color, bold, italic, font);
    }

    public class_2583 method_27704(class_2960 font) {
        return new class_2583(color, bold, italic, font);
    }

    public class_2960 method_27708() {
        return font;
    }

    public boolean method_10984() {
        return Boolean.TRUE.equals(bold);
    }

    public boolean method_10967() {
        return equals(field_24360);
    }

    public class_2583 method_27702(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, font != null ? font : parent.font);
    }
}
