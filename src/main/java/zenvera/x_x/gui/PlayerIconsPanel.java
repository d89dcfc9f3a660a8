/*
 * Configures VariantPanel for PlayerIconsModule, with the selection kept in PlayerIcons rather
 * than the module. The selected id is PlayerIcons' local icon id, and a pick goes through
 * setLocalIcon. A status line records the last pick's outcome and is cleared when the panel opens
 * or any row is clicked. The three rows open the picker, clear the icon or open the icons folder.
 */
package zenvera.x_x.gui;

import zenvera.x_x.module.impl.PlayerIconsModule;
import zenvera.x_x.util.PlayerIcons;

import java.util.function.Function;

import net.minecraft.class_327;
import net.minecraft.class_332;

public final class PlayerIconsPanel extends VariantPanel<PlayerIconsModule> {
    private String status;
    private boolean statusError;

    public PlayerIconsPanel() {
        // No preview drawer is given (null), and names shown are the ids themselves through
        // Function.identity().
        super("Select Icon", "Search icons...", 20, 0, PlayerIcons::listIconIds, Function.identity(), null,
                HEADER + ROW, "Select icon", "Clear icon", "Open icons folder");
    }

    @Override
    String selectedId(PlayerIconsModule module) {
        return PlayerIcons.getLocalIconId();
    }

    @Override
    void pick(PlayerIconsModule module, String id) {
        // setLocalIcon returns null on success or an error message otherwise. The module is
        // enabled only on success, and an error leaves its state alone.
        String error = PlayerIcons.setLocalIcon(id);
        statusError = error != null;
        status = statusError ? error : "Icon set";
        if (!statusError && !module.isEnabled()) {
            module.enable();
        }
    }

    @Override
    void clickRow(PlayerIconsModule module, int row) {
        // Any row click hides the previous pick's status.
        status = null;
        if (row == 0) {
            openPicker();
        } else if (row == 1) {
            PlayerIcons.clearLocalIcon();
        } else {
            openFolder(PlayerIcons.getIconsDir().toFile());
        }
    }

    @Override
    void onOpen() {
        status = null;
        super.onOpen();
    }

    @Override
    void ensureFolders() {
        PlayerIcons.ensureFolders();
    }

    @Override
    int computeHeight(PlayerIconsModule module) {
        // One extra ROW holds the status line, added only while a status exists and the panel is
        // not occupying the main window.
        return super.computeHeight(module) + (status != null && !isOccupyingMainWindow() ? ROW : 0);
    }

    @Override
    void render(class_332 context, class_327 tr, PlayerIconsModule module, int panelX, int panelY, int panelHeight,
            int mouseX, int mouseY, int textActive, int textInactive, int separator, int accent) {
        String icon = PlayerIcons.getLocalIconId();
        drawCentred(context, tr, panelX, panelY + HEADER, "Your icon: " + (icon == null ? "none" : icon), textInactive);
        drawRows(context, tr, panelX, panelY, mouseX, mouseY, textActive, textInactive);
        if (status != null) {
            // Drawn at HEADER + 4 * ROW + 5 below the panel top, red 0xFFFF6B6B for an error and
            // green 0xFF6BFF6B otherwise.
            drawCentred(context, tr, panelX, panelY + HEADER + ROW * 4 + 5, status,
                    statusError ? 0xFFFF6B6B : 0xFF6BFF6B);
        }
    }
}
