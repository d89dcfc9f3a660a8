/*
 * Builds rows for a pack list that move through folders instead of standing for packs. Each
 * factory captures the screen and an action that first changes the shared folder position in
 * PackFolderBrowseState, by going up one level or into a named child, and then asks the screen to
 * refresh through the mixin invoker. open() runs that action. The other interface methods return
 * fixed values, false or nothing, so a row holds no pack state of its own.
 */
package zenvera.x_x.packfolder;

import zenvera.x_x.X_x;
import zenvera.x_x.mixin.PackScreenRefreshInvoker;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3281;
import net.minecraft.class_5352;
import net.minecraft.class_5369;
import net.minecraft.class_5375;

/**
 * Navigation rows in the pack list that do not represent packs; they open the parent
 * folder ("..") or step one directory deeper into a subfolder.
 */
public final class PackFolderNavigationPack implements class_5369.class_5371 {
    /**
     * One icon serves both the parent row and subfolder rows; method_30286 returns it.
     */
    public static final class_2960 ICON = class_2960.method_60655(X_x.MOD_ID, "textures/gui/pack_folder_icon.png");

    /**
     * Id returned by method_48276: a NUL character, the prefix x_x:packfolder:, then ".." or the
     * folder segment. For example, segment "textures" gives \0x_x:packfolder:textures.
     */
    private final String name;

    private final class_2561 displayName;
    private final class_2561 description;
    private final Runnable onOpen;

    /**
     * Private, so rows come only from parentRow and subfolder, and both pass a non-null action.
     */
    private PackFolderNavigationPack(
        String name,
        class_2561 displayName,
        class_2561 description,
        Runnable onOpen
    ) {
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.onOpen = onOpen;
    }

    public static PackFolderNavigationPack parentRow(class_5375 screen) {
        // The action casts the screen to the mixin invoker, so the screen passed in must carry
        // that mixin. It steps up one level before refreshing.
        return new PackFolderNavigationPack("\0x_x:packfolder:..", class_2561.method_43470("↑ .."), class_2561.method_43470("Go to parent folder"),
            () -> {
                PackFolderBrowseState.goUp();
                ((PackScreenRefreshInvoker) screen).x_x$invokePackRefresh();
            });
    }

    public static PackFolderNavigationPack subfolder(String segment, class_5375 screen) {
        // The segment is used unchanged both in the id and as the visible label. The action enters
        // that child and only then refreshes.
        return new PackFolderNavigationPack("\0x_x:packfolder:" + segment, class_2561.method_43470(segment), class_2561.method_43470("Open folder"),
            () -> {
                PackFolderBrowseState.enterChild(segment);
                ((PackScreenRefreshInvoker) screen).x_x$invokePackRefresh();
            });
    }

    /**
     * Runs the captured action, so each call changes the folder position again.
     */
    public void open() {
        this.onOpen.run();
    }

    public class_2960 method_30286() {
        return ICON;
    }

    public class_3281 method_29648() {
        return class_3281.field_14224;
    }

    @Override
    public String method_48276() {
        return this.name;
    }

    @Override
    public class_2561 method_29650() {
        return this.displayName;
    }

    public class_2561 method_29651() {
        return this.description;
    }

    public class_5352 method_29652() {
        return class_5352.field_25347;
    }

    public boolean method_29654() {
        return false;
    }

    public boolean method_29655() {
        return false;
    }

    public void method_29656() {
    }

    public void method_29657() {
    }

    public void method_29658() {
    }

    public void method_29659() {
    }

    public boolean method_29660() {
        return false;
    }

    public boolean method_29661() {
        return false;
    }

    public boolean method_29662() {
        return false;
    }

    public boolean method_29663() {
        return false;
    }

    public boolean method_29664() {
        return false;
    }

}
