/*
 * Configures the shared VariantPanel for CapesModule: the constructor hands the base class
 * CustomCapes' id list, a display-name function, a preview drawer for picker cells, the panel
 * height and two row labels. render draws the selected cape's preview with its name beneath, then
 * the rows. Row 0 opens the picker and any other row opens the cape variants folder. Picking a
 * non-default cape enables the module before storing the id.
 */
package zenvera.x_x.gui;

import zenvera.x_x.module.impl.CapesModule;
import zenvera.x_x.util.CustomCapes;

import net.minecraft.class_327;
import net.minecraft.class_332;

public final class CapesPanel extends VariantPanel<CapesModule> {
    private static final int PREVIEW_W = 40;
    private static final int PREVIEW_H = 64;

    public CapesPanel() {
        // Picker cells draw a preview h * 5 / 8 wide for cell height h, e.g. 64 high gives 40
        // wide, the same ratio as PREVIEW_W to PREVIEW_H. The panel height is header, preview, a 4
        // px gap and one ROW.
        super("Select Cape", "Search capes...", 36, 20, CustomCapes::getAllCapeIds, CapesPanel::displayName,
                (context, id, x, y, h, outline) -> CapePreviewRender.drawPreview(context, id, x, y, h * 5 / 8, h,
                        SURFACE_ELEVATED, outline),
                HEADER + PREVIEW_H + 4 + ROW, "Select cape", "Open capes folder");
    }

    @Override
    String selectedId(CapesModule module) {
        return module.getSelectedCapeId();
    }

    @Override
    void pick(CapesModule module, String id) {
        // The default id never enables the module, but it is still stored as the selection.
        if (!CapesModule.DEFAULT_CAPE_ID.equals(id) && !module.isEnabled()) {
            module.enable();
        }
        module.setSelectedCapeId(id);
    }

    @Override
    void clickRow(CapesModule module, int row) {
        // Row 0 matches the first label given to the constructor.
        if (row == 0) {
            openPicker();
        } else {
            openFolder(CustomCapes.getVariantsDir().toFile());
        }
    }

    @Override
    void ensureFolders() {
        CustomCapes.ensureFolderExists();
    }

    @Override
    void render(class_332 context, class_327 tr, CapesModule module, int panelX, int panelY, int panelHeight,
            int mouseX, int mouseY, int textActive, int textInactive, int separator, int accent) {
        int y = panelY + HEADER;
        // Centres the 40 px preview at (WIDTH - 40) / 2 from the panel's left edge.
        CapePreviewRender.drawPreview(context, module.getSelectedCapeId(), panelX + (WIDTH - PREVIEW_W) / 2, y,
                PREVIEW_W, PREVIEW_H, SURFACE_ELEVATED, separator);
        drawCentred(context, tr, panelX, y + PREVIEW_H + 4, displayName(module.getSelectedCapeId()), textInactive);
        drawRows(context, tr, panelX, panelY, mouseX, mouseY, textActive, textInactive);
    }

    private static String displayName(String capeId) {
        // The default id shows a fixed label; any other id is shown as it is.
        return CapesModule.DEFAULT_CAPE_ID.equals(capeId) ? "Default (account cape)" : capeId;
    }
}
