// Stand-in for net.minecraft.client.gui.hud.ChatHudLine.
package net.minecraft;

public class class_303 {
    public static class class_7590 {
        private final boolean endOfEntry;

        public class_7590(int addedTime, class_5481 content, class_7591 indicator, boolean endOfEntry) {
            this.endOfEntry = endOfEntry;
        }

        public boolean comp_898() {
            return endOfEntry;
        }
    }

    private final class_2561 content;

    /**
     * Only the content is kept; the tick, signature and indicator are dropped.
     */
    public class_303(int creationTick, class_2561 content, class_7469 signature, class_7591 indicator) {
        this.content = content;
    }

    public class_2561 comp_893() {
        return content;
    }
}
