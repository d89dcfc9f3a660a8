// Stand-in for net.minecraft.resource.DirectoryResourcePack: a pack read from a folder on disk.
package net.minecraft;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class class_3259 implements class_3262 {
    private final class_9224 info;
    private final Path root;

    public class_3259(class_9224 info, Path root) {
        this.info = info;
        this.root = root;
    }

    @Override
    public class_9224 method_56926() {
        return info;
    }

    @Override
    public class_7367<InputStream> method_14405(class_3264 type, class_2960 id) {
        String folder = type == class_3264.field_14188 ? "assets" : "data";
        Path file = root.resolve(folder).resolve(id.method_12836()).resolve(id.method_12832());
        return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
    }

    @Override
    public void method_14408(class_3264 type, String namespace, String prefix, class_3262.class_7664 consumer) {
        Path base = root.resolve(type == class_3264.field_14188 ? "assets" : "data").resolve(namespace);
        Path start = base.resolve(prefix);
        if (!Files.isDirectory(start)) {
            return;
        }
        try (java.util.stream.Stream<Path> files = Files.walk(start)) {
            files.filter(Files::isRegularFile).sorted().forEach(file -> consumer.accept(
                    class_2960.method_60655(namespace, base.relativize(file).toString().replace('\\', '/')),
                    () -> Files.newInputStream(file)));
        } catch (java.io.IOException ignored) {
        }
    }

    @Override
    public java.util.Set<String> method_14406(class_3264 type) {
        Path dir = root.resolve(type == class_3264.field_14188 ? "assets" : "data");
        java.util.Set<String> namespaces = new java.util.TreeSet<>();
        try (java.util.stream.Stream<Path> list = Files.list(dir)) {
            // Every folder name is taken as a namespace, with no check that it is a valid one.
            list.filter(Files::isDirectory).forEach(p -> namespaces.add(p.getFileName().toString()));
        } catch (java.io.IOException ignored) {
        }
        return namespaces;
    }
}
