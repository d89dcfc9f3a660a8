/*
 * Replaces a player's name inside styled chat text without losing the styles around it. replace
 * flattens the text into parallel lists of styles and string pieces, finds the accepted match
 * positions in the joined string, then rebuilds a new text piece by piece. Each replacement takes
 * the style of the piece where its match starts, and the matched characters are dropped even when
 * they run on into later pieces. isNameChar supplies the whole-word test that
 * replacePlayerNameOnly passes in.
 */
package zenvera.x_x.util;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.IntPredicate;

public final class NickHiderHelper {
    private NickHiderHelper() {
    }

    /** The text with each whole-word occurrence of playerName replaced by customName, the rest and its styles kept. */
    public static class_2561 replacePlayerNameOnly(class_2561 text, String playerName, String customName) {
        // An empty name is refused here because indexOf would find it at every position.
        if (text == null || playerName == null || playerName.isEmpty() || customName == null) {
            return text;
        }
        String full = text.getString();
        // The predicate checks the characters just before and just after the match, so Steve
        // inside Steves or xSteve is left alone.
        return replace(text, playerName, customName,
                start -> !isNameChar(full, start - 1) && !isNameChar(full, start + playerName.length()));
    }

    static boolean isNameChar(String s, int index) {
        if (index < 0 || index >= s.length()) {
            return false;
        }
        char c = s.charAt(index);
        // A character right after § is a format code, so in §aSteve the a does not count as part
        // of a word and Steve still matches.
        boolean formatCode = index > 0 && s.charAt(index - 1) == '§';
        return !formatCode && (c == '_' || Character.isLetterOrDigit(c));
    }

    /**
     * Replaces the occurrences of target (at starts that accept allows) in the text's string; each replacement keeps
     * the style of the first character it replaces. Returns the text itself when nothing matched.
     */
    static class_2561 replace(class_2561 text, String target, String replacement, IntPredicate accept) {
        List<class_2583> styles = new ArrayList<>();
        List<String> parts = new ArrayList<>();
        // Each styled piece is collected in order; returning an empty Optional lets the visit go
        // on to the next one.
        text.method_27658((style, part) -> {
            styles.add(style);
            parts.add(part);
            return Optional.empty();
        }, class_2583.field_24360);
        String full = String.join("", parts);

        List<Integer> starts = new ArrayList<>();
        // An accepted match jumps past its whole length so matches never overlap; a rejected one
        // moves on by a single character. In Steves Steve the match at 0 is rejected and the
        // search resumes from 1, finding 7.
        for (int i = full.indexOf(target); i >= 0; ) {
            if (accept.test(i)) {
                starts.add(i);
                i = full.indexOf(target, i + target.length());
            } else {
                i = full.indexOf(target, i + 1);
            }
        }
        if (starts.isEmpty()) {
            return text;
        }

        class_5250 out = class_2561.method_43473();
        int pos = 0;
        int next = 0;
        int skipUntil = 0;
        // pos counts characters across all pieces. With pieces Ste (red) and ve hi (blue) and
        // target Steve, the replacement comes out red, ve is skipped, and " hi" stays blue.
        for (int k = 0; k < parts.size(); k++) {
            String part = parts.get(k);
            class_2583 style = styles.get(k);
            StringBuilder kept = new StringBuilder();
            for (int c = 0; c < part.length(); c++, pos++) {
                if (next < starts.size() && pos == starts.get(next)) {
                    append(out, kept, style);
                    out.method_10852(class_2561.method_43470(replacement).method_10862(style));
                    skipUntil = pos + target.length();
                    next++;
                }
                // Characters before skipUntil belong to a match already replaced, including those
                // in later pieces.
                if (pos >= skipUntil) {
                    kept.append(part.charAt(c));
                }
            }
            // Flushing at the end of each piece keeps every piece in its own style.
            append(out, kept, style);
        }
        return out;
    }

    /**
     * Empty runs add no component, and the builder is cleared so the next run starts fresh.
     */
    private static void append(class_5250 out, StringBuilder kept, class_2583 style) {
        if (kept.length() > 0) {
            out.method_10852(class_2561.method_43470(kept.toString()).method_10862(style));
            kept.setLength(0);
        }
    }
}
