// Stand-in for net.minecraft.item.Item: registered in Registries.ITEM under its id.
package net.minecraft;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

public class class_1792 {
    /**
     * Registers itself on creation, which the real constructor doesn't do.
     */
    public class_1792(class_2960 id) {
        class_7923.field_41178.register(id, this);
    }

    String getName() {
        return Arrays.stream(class_7923.field_41178.method_10221(this).method_12832().split("_"))
                .map(w -> w.substring(0, 1).toUpperCase(Locale.ROOT) + w.substring(1)).collect(Collectors.joining(" "));
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41178.method_10221(this));
    }
    /**
     * Raw id is always 0 here.
     */
    public static int method_7880(class_1792 p0) { return 0; }
    public class_2561 method_7848() {
        return class_2561.method_43470(getName());
    }
}
