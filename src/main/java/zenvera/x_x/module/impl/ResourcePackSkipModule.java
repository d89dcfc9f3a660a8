/*
 * While enabled, handles server resource pack offers without showing the prompt. declineOffer
 * returns true when it has handled the offer, telling the caller to skip its usual prompt.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;

import java.net.URL;
import java.util.UUID;

import net.minecraft.class_1066;
import net.minecraft.class_310;

public final class ResourcePackSkipModule extends Module {
    private static ResourcePackSkipModule instance;

    public ResourcePackSkipModule() {
        super("ResourcePackSkip", Category.MISC, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static ResourcePackSkipModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        return instance != null && instance.isEnabled();
    }

    /** Declines a server's pack offer as the prompt's "No" would; false (prompt as usual) while the module is off. */
    public static boolean declineOffer(class_310 client, UUID id, URL url, String hash) {
        if (!isRuntimeEnabled()) {
            return false;
        }
        // Both following calls go to the client's pack loader in this order, with the offer's id,
        // URL and hash passed first.
        class_1066 loader = client.method_1516();
        loader.method_55523(id, url, hash);
        loader.method_55540();
        return true;
    }
}
