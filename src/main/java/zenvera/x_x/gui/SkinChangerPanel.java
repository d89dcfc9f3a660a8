/*
 * Configures VariantPanel for SkinChangerModule: the base class gets CustomSkins' id list and
 * display names, a square preview drawer for picker cells, the panel height and two row labels.
 * render draws the selected skin's preview and name, then the rows. Row 0 opens the picker after
 * clearing cached previews, and any other row opens the skin variants folder. Picking a
 * non-default skin enables the module before storing the id.
 */
package zenvera.x_x.gui;

import zenvera.x_x.module.impl.SkinChangerModule;
import zenvera.x_x.util.CustomSkins;

import net.minecraft.class_327;
import net.minecraft.class_332;

public final class SkinChangerPanel extends VariantPanel<SkinChangerModule> {
    private static final int PREVIEW = 32;

    public SkinChangerPanel() {
        // Picker cells draw a square preview the full cell height h. The panel height is header,
        // the 32 px preview, a 4 px gap and one ROW.
        super("Select Skin", "Search skins...", 28, 24, CustomSkins::getAllSkinIds, CustomSkins::getDisplayName,
                (context, id, x, y, h, outline) -> SkinPreviewRender.drawPreview(context, id, x, y, h,
                        SURFACE_ELEVATED, outline),
                HEADER + PREVIEW + 4 + ROW, "Select skin", "Open skins folder");
    }

    @Override
    String selectedId(SkinChangerModule module) {
        return module.getSelectedSkinId();
    }

    @Override
    void pick(SkinChangerModule module, String id) {
        // The default id never enables the module, but it is still stored as the selection.
        if (!SkinChangerModule.DEFAULT_SKIN_ID.equals(id) && !module.isEnabled()) {
            module.enable();
        }
        module.setSelectedSkinId(id);
    }

    @Override
    void clickRow(SkinChangerModule module, int row) {
        if (row == 0) {
            // previews are cached by id: drop them so edited files show
            CustomSkins.getAllSkinIds().forEach(SkinPreviewRender::invalidate);
            openPicker();
        } else {
            // Every row other than 0 opens the variants folder.
            openFolder(CustomSkins.getVariantsDir().toFile());
        }
    }

    @Override
    void ensureFolders() {
        CustomSkins.ensureFolderExists();
    }

    @Override
    void render(class_332 context, class_327 tr, SkinChangerModule module, int panelX, int panelY, int panelHeight,
            int mouseX, int mouseY, int textActive, int textInactive, int separator, int accent) {
        int y = panelY + HEADER;
        // Centred at (WIDTH - 32) / 2. This drawPreview takes one size for a square, unlike the
        // capes preview's separate width and height.
        SkinPreviewRender.drawPreview(context, module.getSelectedSkinId(), panelX + (WIDTH - PREVIEW) / 2, y,
                PREVIEW, SURFACE_ELEVATED, separator);
        drawCentred(context, tr, panelX, y + PREVIEW + 4, CustomSkins.getDisplayName(module.getSelectedSkinId()),
                textInactive);
        drawRows(context, tr, panelX, panelY, mouseX, mouseY, textActive, textInactive);
    }
}
