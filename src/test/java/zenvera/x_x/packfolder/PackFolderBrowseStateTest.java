/*
 * Checks the folder browsing on the pack screen. From pack ids such as file/sub/A,
 * PackFolderBrowseState.visiblePacks shows the packs of the current folder behind navigation rows
 * for its subfolders, plus a .. row back up when inside a folder. BrowsedScreen rebuilds its rows
 * on refresh as the folder mixin does. Opening a navigation row must refresh the screen by itself,
 * because the test makes no other call between a pick and its next look at the rows.
 */
package zenvera.x_x.packfolder;

import net.minecraft.class_2561;
import net.minecraft.class_5369;
import net.minecraft.class_5375;
import org.junit.jupiter.api.Test;
import zenvera.x_x.mixin.PackScreenRefreshInvoker;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PackFolderBrowseStateTest {
    private static final List<class_5369.class_5371> PACKS = List.of(
        pack("vanilla"), pack("file/Root.zip"), pack("file/sub/A"), pack("file/sub/B.zip"), pack("file/sub/deeper/C"));

    /** A pack screen whose refresh rebuilds the available list, as the folder mixin does. */
    static final class BrowsedScreen extends class_5375 implements PackScreenRefreshInvoker {
        List<class_5369.class_5371> rows;

        BrowsedScreen() {
            super(class_2561.method_43470("Packs"));
            // Filling rows in the constructor lets names() work before any pick.
            x_x$invokePackRefresh();
        }

        @Override
        public void x_x$invokePackRefresh() {
            rows = PackFolderBrowseState.visiblePacks(this, PACKS);
        }

        List<String> names() {
            return rows.stream().map(class_5369.class_5371::method_48276).toList();
        }

        void pick(int row) {
            ((PackFolderNavigationPack) rows.get(row)).open();
        }
    }

    @Test
    void browsedFolderListsItsPacksBehindNavigationRows() {
        BrowsedScreen screen = new BrowsedScreen();
        // At the root, only packs outside any folder show, after a single row for the sub folder;
        // the deeper folder inside sub is not listed here.
        List<String> root = List.of("\0x_x:packfolder:sub", "vanilla", "file/Root.zip");
        assertEquals(root, screen.names());

        screen.pick(0);
        assertEquals(List.of("\0x_x:packfolder:..", "\0x_x:packfolder:deeper", "file/sub/A", "file/sub/B.zip"), screen.names());
        // A folder row's display text is the bare folder name.
        assertEquals("deeper", screen.rows.get(1).method_29650().getString());

        // Inside a folder, row 0 is the .. row, which returns to the root.
        screen.pick(0);
        assertEquals(root, screen.names());
    }

    private static class_5369.class_5371 pack(String id) {
        return new class_5369.class_5371() {
            @Override
            public String method_48276() {
                return id;
            }

            @Override
            public class_2561 method_29650() {
                return class_2561.method_43470(id);
            }
        };
    }
}
