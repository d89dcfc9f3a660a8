package zenvera.x_x.util;

/**
 * Static disk setup only; the private constructor blocks instances.
 */
public final class LoadUtil {
    private LoadUtil() {
    }

    // Folders and files the mod keeps on disk; safe to call again (client start, each join)
    public static void warm() {
        CustomSkins.ensureFolderExists();
        CustomCapes.ensureFolderExists();
        PlayerIcons.load();
    }
}
