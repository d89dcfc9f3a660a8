/*
 * Covers the skin, cape and player-icon panels without fixed coordinates: each click target is
 * found by rendering into a draw context that records its calls, then locating the text call for a
 * label. The side panel is drawn at PX,PY with the height from computeHeight, and the picker in
 * the main window at WX,WY sized WW by WH. Skins and capes come from blank PNGs written into each
 * variants folder after onOpen. The tests check that a selection updates the module, that the skin
 * picker closes and that a cape gets a texture. The icon test first removes the client's player to
 * make the error text appear.
 */
package zenvera.x_x.gui;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;
import zenvera.x_x.module.impl.CapesModule;
import zenvera.x_x.module.impl.PlayerIconsModule;
import zenvera.x_x.module.impl.SkinChangerModule;
import zenvera.x_x.util.CustomCapes;
import zenvera.x_x.util.CustomSkins;
import zenvera.x_x.util.LoadUtil;
import zenvera.x_x.util.PlayerIcons;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.function.Consumer;

import static org.junit.jupiter.api.Assertions.*;

/** Each panel driven as ClickGuiScreen drives it: a click on a side-panel row, then on a row of the picker. */
class VariantPanelsTest {
    /**
     * A single text renderer is passed to every render call in this class.
     */
    private static final class_327 TR = new class_327();
    /**
     * Side-panel origin and main-window rectangle; find returns points in these same coordinates,
     * and they are fed straight back into the click handlers.
     */
    private static final int PX = 327, PY = 40, WX = 277, WY = 150, WW = 300, WH = 250;

    @TempDir
    Path gameDir;

    @Test
    void skinPanelSelectsASkin() throws Exception {
        TestClient.start(gameDir);
        SkinChangerModule module = new SkinChangerModule();
        SkinChangerPanel panel = new SkinChangerPanel();
        panel.onOpen();
        // Written after onOpen, yet the picker rendered below still lists it.
        writeImage(CustomSkins.getVariantsDir().resolve("alex.png"), 64, 64);
        int h = panel.computeHeight(module);
        int[] row = find(c -> panel.render(c, TR, module, PX, PY, h, 0, 0, 1, 2, 3, 4), "Select skin");
        assertTrue(panel.handleClick(module, row[0], row[1], 0, PX, PY, h));
        // Clicking Select skin hands the main window to this panel's picker until a skin is
        // chosen.
        assertTrue(panel.isOccupyingMainWindow());
        row = find(c -> panel.renderMainWindow(c, TR, module, WX, WY, WW, WH, 0, 0, 1, 2, 3, 4), "alex");
        assertTrue(panel.handleMainWindowClick(module, row[0], row[1], 0, WX, WY, WW, WH));
        assertEquals("alex", module.getSelectedSkinId());
        // Selecting a skin also turns the module on.
        assertTrue(module.isEnabled());
        assertFalse(panel.isOccupyingMainWindow());
    }

    @Test
    void capesPanelSearchesAndSelectsACape() throws Exception {
        TestClient.start(gameDir);
        CapesModule module = new CapesModule();
        CapesPanel panel = new CapesPanel();
        panel.onOpen();
        // Two capes of the same size; the search below must hide panel_red and keep panel_blue.
        writeImage(CustomCapes.getVariantsDir().resolve("panel_red.png"), 20, 32);
        writeImage(CustomCapes.getVariantsDir().resolve("panel_blue.png"), 20, 32);
        int h = panel.computeHeight(module);
        int[] row = find(c -> panel.render(c, TR, module, PX, PY, h, 0, 0, 1, 2, 3, 4), "Select cape");
        panel.handleClick(module, row[0], row[1], 0, PX, PY, h);
        row = find(c -> panel.renderMainWindow(c, TR, module, WX, WY, WW, WH, 0, 0, 1, 2, 3, 4), "Search capes...");
        panel.handleMainWindowClick(module, row[0], row[1], 0, WX, WY, WW, WH);
        // Clicking the search bar's placeholder text puts the panel into search editing, and each
        // typed character must then be consumed.
        assertTrue(panel.isEditingSearch());
        "blue".chars().forEach(ch -> assertTrue(panel.handleChar((char) ch)));
        // handleKey with code 257 must also be consumed while searching.
        assertTrue(panel.handleKey(257, module));
        class_332 main = new class_332();
        panel.renderMainWindow(main, TR, module, WX, WY, WW, WH, 0, 0, 1, 2, 3, 4);
        // A plain render is checked across every recorded call, not only text calls, for the
        // filtered-out cape.
        assertFalse(main.calls.stream().anyMatch(c -> c.contains("panel_red")));
        row = find(c -> panel.renderMainWindow(c, TR, module, WX, WY, WW, WH, 0, 0, 1, 2, 3, 4), "panel_blue");
        panel.handleMainWindowClick(module, row[0], row[1], 0, WX, WY, WW, WH);
        // Selecting the cape stores its id and leaves CustomCapes with an active texture.
        assertEquals("panel_blue", module.getSelectedCapeId());
        assertTrue(CustomCapes.hasActiveTexture());
    }

    @Test
    void playerIconsPanelShowsTheErrorThenSetsTheIcon() {
        class_310 client = TestClient.start(gameDir);
        PlayerIconsModule module = new PlayerIconsModule();
        LoadUtil.warm();
        PlayerIconsPanel panel = new PlayerIconsPanel();
        panel.onOpen();
        // The player is saved and set to null so the first attempt runs with no player, then it is
        // restored for the second attempt.
        var player = client.field_1724;
        client.field_1724 = null;
        pickIcon(panel, module);
        // With no player, the pick leaves the module off and the side panel draws the error text.
        assertNotNull(find(c -> panel.render(c, TR, module, PX, PY, panel.computeHeight(module), 0, 0, 1, 2, 3, 4),
                "Join a world first"));
        assertFalse(module.isEnabled());

        client.field_1724 = player;
        pickIcon(panel, module);
        // With the player back, the same clicks set the local icon to crown and enable the module.
        assertEquals("crown", PlayerIcons.getLocalIconId());
        assertTrue(module.isEnabled());
    }

    /**
     * Same two steps as the skin test: find and click Select icon, then find and click crown in
     * the picker; the height is computed again on each call.
     */
    private static void pickIcon(PlayerIconsPanel panel, PlayerIconsModule module) {
        int h = panel.computeHeight(module);
        int[] row = find(c -> panel.render(c, TR, module, PX, PY, h, 0, 0, 1, 2, 3, 4), "Select icon");
        panel.handleClick(module, row[0], row[1], 0, PX, PY, h);
        row = find(c -> panel.renderMainWindow(c, TR, module, WX, WY, WW, WH, 0, 0, 1, 2, 3, 4), "crown");
        panel.handleMainWindowClick(module, row[0], row[1], 0, WX, WY, WW, WH);
    }

    /** Draws with render and returns a point just inside the text drawn for label. */
    private static int[] find(Consumer<class_332> render, String label) {
        class_332 context = new class_332();
        render.accept(context);
        // Recorded text calls start with text, a space, and the label in quotes.
        String call = context.calls.stream().filter(c -> c.startsWith("text \"" + label + "\" ")).findFirst()
                .orElseThrow(() -> new AssertionError(label + " not drawn in " + context.calls));
        // Skips the 6 characters before the label and the 2 after it, hence label.length() + 8;
        // for a call such as text "alex" 300,90 this leaves 300,90 before the first space.
        String[] xy = call.substring(label.length() + 8).split(" ")[0].split(",");
        // Adding 2 to both numbers moves the point inside the label's box rather than onto its
        // corner, so the example gives 302,92.
        return new int[] {Integer.parseInt(xy[0]) + 2, Integer.parseInt(xy[1]) + 2};
    }

    private static void writeImage(Path path, int w, int h) throws Exception {
        // The image stays blank; the tests use only its file name and size.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", path.toFile());
    }
}
