package zenvera.x_x.util;

import net.minecraft.class_303;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ChatToggleFilter {
    private ChatToggleFilter() {
    }

    /** Changes whenever the messages, the visible lines or the exceptions change. */
    public static int computeFilterCacheKey(List<class_303> messages, List<class_303.class_7590> visible, List<String> exceptions) {
        int key = exceptions.hashCode();
        key = 31 * key + messages.size();
        key = 31 * key + visible.size();
        key = 31 * key + (messages.isEmpty() ? 0 : System.identityHashCode(messages.get(0)));
        key = 31 * key + (visible.isEmpty() ? 0 : System.identityHashCode(visible.get(0)));
        return key;
    }

    /**
     * The visible lines of the messages that contain an exception (ignoring case), as a new list. Both lists are newest
     * first, and a message's lines start (in list order) with the one marked as its end of entry.
     */
    public static List<class_303.class_7590> filterVisibleMessages(List<class_303> messages, List<class_303.class_7590> visible, List<String> exceptions) {
        List<class_303.class_7590> filtered = new ArrayList<>();
        int message = -1;
        boolean keep = false;
        for (class_303.class_7590 line : visible) {
            if (line.comp_898() || message < 0) {
                message++;
                keep = message < messages.size() && matches(messages.get(message).comp_893().getString(), exceptions);
            }
            if (keep) {
                filtered.add(line);
            }
        }
        return filtered;
    }

    private static boolean matches(String message, List<String> exceptions) {
        String lower = message.toLowerCase(Locale.ROOT);
        for (String exception : exceptions) {
            if (lower.contains(exception.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
