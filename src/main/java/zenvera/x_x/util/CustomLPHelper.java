/*
 * Swaps the server's rank prefix for a user-chosen one in text, but only where the prefix sits
 * right before the local player's name. replaceLocalPrefix gathers the names to look for. It then
 * hands the text to NickHiderHelper.replace with a check that runs isFollowedByName on the
 * flattened string at each place the prefix is found.
 */
package zenvera.x_x.util;

import zenvera.x_x.module.impl.CustomLPModule;
import zenvera.x_x.module.impl.NickHiderModule;

import net.minecraft.class_2561;
import net.minecraft.class_310;

import java.util.ArrayList;
import java.util.List;

public final class CustomLPHelper {
    private CustomLPHelper() {
    }

    /** The text with the server's rank prefix before the local player's name shown as the one typed in CustomLP. */
    public static class_2561 replaceLocalPrefix(class_2561 text) {
        CustomLPModule module = CustomLPModule.get();
        if (text == null || module == null || !module.isEnabled()) {
            return text;
        }
        String prefix = module.getServerPrefix();
        class_310 client = class_310.method_1551();
        // An empty prefix has nothing to find, and without a player there is no name to anchor on;
        // in either case the text is returned as is.
        if (prefix.isEmpty() || client == null || client.field_1724 == null) {
            return text;
        }

        List<String> names = new ArrayList<>();
        names.add(client.field_1724.method_5477().getString());
        NickHiderModule nick = NickHiderModule.get();
        // The NickHider custom name is also accepted, so the prefix is still replaced where that
        // name is shown.
        if (nick != null && nick.isEnabled() && !nick.getCustomName().isEmpty()) {
            names.add(nick.getCustomName());
        }

        String full = text.getString();
        return NickHiderHelper.replace(text, prefix, module.getShownPrefix(),
                start -> isFollowedByName(full, start + prefix.length(), names));
    }

    private static boolean isFollowedByName(String full, int index, List<String> names) {
        // Skips spaces and formatting codes between the prefix and the name: a '§' and the
        // character after it are passed over together, so "§a Steve" reaches the 'S'.
        while (index < full.length() && (full.charAt(index) == ' ' || full.charAt(index) == '§')) {
            index += full.charAt(index) == ' ' ? 1 : 2;
        }
        for (String name : names) {
            // A match also needs NickHiderHelper.isNameChar to return false for the position just
            // after the name, so a longer name that merely starts with it is not taken.
            if (!name.isEmpty() && full.startsWith(name, index) && !NickHiderHelper.isNameChar(full, index + name.length())) {
                return true;
            }
        }
        return false;
    }
}
