// Stand-in for net.minecraft.resource.FileResourcePackProvider.
package net.minecraft;

public class class_3279 {
    // The packs directly in a folder: folders holding a pack.mcmeta, and .zip files
    public static void method_45271(java.nio.file.Path p0, class_8580 p1, java.util.function.BiConsumer<java.nio.file.Path, class_3288.class_7680> p2) throws java.io.IOException {
        try (java.nio.file.DirectoryStream<java.nio.file.Path> stream = java.nio.file.Files.newDirectoryStream(p0)) {
            for (java.nio.file.Path path : stream) {
                if (java.nio.file.Files.isRegularFile(path.resolve("pack.mcmeta")) || path.toString().endsWith(".zip")) {
                    // The factory passed on here opens nothing, while the game's factory opens the
                    // pack.
                    p2.accept(path, new class_3288.class_7680() { });
                }
            }
        }
    }
}
