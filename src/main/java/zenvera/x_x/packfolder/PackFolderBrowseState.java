/*
 * Tracks which subfolder of the packs directory the pack screen is browsing, as a slash-separated
 * path held in one static field, and builds the rows to show for it. goUp and enterChild move that
 * path one level at a time. visiblePacks reads the path once and splits the given packs into those
 * directly in the folder and the names of its immediate subfolders. It then puts navigation rows
 * from PackFolderNavigationPack ahead of them.
 */
package zenvera.x_x.packfolder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_5369;
import net.minecraft.class_5375;

/**
 * The folder of the packs directory browsed in the pack screen ("" is the packs directory itself).
 * Nested packs have ids {@code file/<folder>/<pack>} (FileResourcePackProviderMixin).
 */
public final class PackFolderBrowseState {
    private static final String FILE_PREFIX = "file/";

    /**
     * Volatile so that each reader sees the latest path; each method copies it to a local first,
     * so it works on a single value throughout.
     */
    private static volatile String folder = "";

    private PackFolderBrowseState() {
    }

    public static void goUp() {
        String current = folder;
        // Cuts at the last slash: "a/b" becomes "a", and "a" becomes "" because lastIndexOf
        // returns -1 and max raises it to 0.
        folder = current.substring(0, Math.max(0, current.lastIndexOf('/')));
    }

    public static void enterChild(String segment) {
        String current = folder;
        // At the packs directory the segment becomes the whole path; otherwise it is appended, so
        // "a" plus "b" gives "a/b".
        folder = current.isEmpty() ? segment : current + "/" + segment;
    }

    /** The available-pack rows: "..", then the subfolders, then the packs of the browsed folder (non-file packs at the top). */
    public static List<class_5369.class_5371> visiblePacks(class_5375 screen, List<class_5369.class_5371> packs) {
        String current = folder;
        // The trailing slash stops a parent "ab" from counting as below "a"; at the root, the
        // empty prefix matches every parent.
        String prefix = current.isEmpty() ? "" : current + "/";
        Set<String> subfolders = new LinkedHashSet<>();
        List<class_5369.class_5371> inFolder = new ArrayList<>();
        for (class_5369.class_5371 pack : packs) {
            String name = pack.method_48276();
            // Gives the parent folder of a file pack id: "file/a/b/pack" gives "a/b". For
            // "file/pack" the last slash lies inside the prefix, so max raises the end to the
            // prefix length and the parent is "". Ids without the prefix also count as "".
            String parent = name.startsWith(FILE_PREFIX)
                ? name.substring(FILE_PREFIX.length(), Math.max(FILE_PREFIX.length(), name.lastIndexOf('/')))
                : "";
            if (parent.equals(current)) {
                inFolder.add(pack);
            } else if (parent.startsWith(prefix)) {
                String rest = parent.substring(prefix.length());
                int cut = rest.indexOf('/');
                // Only the first segment below the current folder is kept, so a parent "a/b/c"
                // browsed at "a" adds "b"; the LinkedHashSet drops duplicates and keeps the order
                // in which folders were first seen.
                subfolders.add(cut < 0 ? rest : rest.substring(0, cut));
            }
        }
        List<class_5369.class_5371> rows = new ArrayList<>();
        if (!current.isEmpty()) {
            // The ".." row appears only below the packs directory, since the root has no parent.
            rows.add(PackFolderNavigationPack.parentRow(screen));
        }
        for (String segment : subfolders) {
            rows.add(PackFolderNavigationPack.subfolder(segment, screen));
        }
        rows.addAll(inFolder);
        return rows;
    }
}
