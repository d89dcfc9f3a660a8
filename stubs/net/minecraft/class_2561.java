// Stand-in for net.minecraft.text.Text: a string with a style, and its siblings.
package net.minecraft;

import java.util.List;

public interface class_2561 extends class_5348 {
    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }

    static class_5250 method_43473() {
        return new class_5250("");
    }

    /**
     * Null is passed on as content here, while the game's version gives empty text for null.
     */
    static class_2561 method_30163(String string) {
        return method_43470(string);
    }

    class_2583 method_10866();

    List<class_2561> method_10855();

    class_5250 method_27661();
}
