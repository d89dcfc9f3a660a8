/*
 * Fabric entry point that runs a compatibility check at startup, logs success, and pairs MOD_ID
 * with paths.
 */
package zenvera.x_x;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class X_x implements ModInitializer {

    public static final String MOD_ID = "x_x"; // Namespace
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Runs first, so the log line appears only after this check returns.
        IncompatibleMods.crashIfPresent();
        LOGGER.info("x_x initialized");

    }

    /**
     * For example, id("block") passes "x_x" and "block" to method_60655.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path); 
    }
}
