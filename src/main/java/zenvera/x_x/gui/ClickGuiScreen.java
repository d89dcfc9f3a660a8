/*
 * Draws and runs a movable, resizable settings window for every registered module except
 * ClickGuiModule. The window has a header, a search box and category tabs on the left, and a
 * scrollable list of module and config-profile rows on the right. Selecting a module opens a
 * second panel: either one of twelve dedicated panel objects, or a generic list built from the
 * module's Setting objects. Some dedicated panels can take over the whole main window instead. A
 * floating colour picker can sit beside either view. The drawing, click, drag, release, scroll,
 * key and character handlers each recompute the same layout from shared fields, so row heights and
 * offsets must stay identical across them. Static fields keep the bounds, tab, scroll and
 * selection between openings.
 */
package zenvera.x_x.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import zenvera.x_x.X_x;
import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.ModuleManager;
import zenvera.x_x.module.impl.ArmorChangerModule;
import zenvera.x_x.module.impl.AutoTextModule;
import zenvera.x_x.module.impl.CapesModule;
import zenvera.x_x.module.impl.ChatToggleModule;
import zenvera.x_x.module.impl.ConfigProfilesModule;
import zenvera.x_x.module.impl.CrosshairModule;
import zenvera.x_x.module.impl.CustomLPModule;
import zenvera.x_x.module.impl.CustomSkyModule;
import zenvera.x_x.module.impl.DropSettingsModule;
import zenvera.x_x.module.impl.HitSoundsModule;
import zenvera.x_x.module.impl.ItemSwitchModule;
import zenvera.x_x.module.impl.PlayerIconsModule;
import zenvera.x_x.module.impl.SkinChangerModule;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.KeyCodeSetting;
import zenvera.x_x.module.setting.KeybindSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.module.setting.Setting;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.DeferredResourceReload;
import zenvera.x_x.util.HudDragManager;
import zenvera.x_x.util.KeyHelper;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import net.minecraft.class_757;

import org.lwjgl.glfw.GLFW;

public final class ClickGuiScreen extends class_437 {
    /**
     * Default bounds, used when no earlier opening stored any. SIDEBAR_WIDTH, HEADER_HEIGHT,
     * SEARCH_HEIGHT and CATEGORY_ROW fix the left column, the title strip, the search box and the
     * height of one category row.
     */
    private static final int DEFAULT_X = 12;
    private static final int DEFAULT_Y = 24;
    private static final int DEFAULT_WIDTH = 310;
    private static final int DEFAULT_HEIGHT = 240;
    private static final int SIDEBAR_WIDTH = 92;
    private static final int HEADER_HEIGHT = 26;
    private static final int SEARCH_HEIGHT = 16;
    private static final int CATEGORY_ROW = 18;

    /**
     * These are static, so they outlive this screen object, and each new ClickGuiScreen reads them
     * back in method_25426. A value of -1 means no bounds were saved yet, which makes method_25426
     * use the default size and centre the window.
     */
    private static int instanceWindowX = -1;
    private static int instanceWindowY = -1;
    private static int instanceWindowWidth = -1;
    private static int instanceWindowHeight = -1;
    /**
     * Also static: the list scroll offset in pixels. It is kept between openings and reset to 0
     * whenever the tab or the search text changes.
     */
    private static double moduleScroll = 0;
    /**
     * Name of the module whose panel was open at the last close. On the next method_25426 it is
     * matched by name against the freshly built module list.
     */
    private static String instanceSelectedModuleName = null;

    /**
     * Position of the settings panel once the user has dragged it. Null makes panelX and panelY
     * place the panel centred above the window. Both are reset to null whenever a panel opens or
     * closes.
     */
    private Integer customPanelX = null;
    private Integer customPanelY = null;
    private boolean draggingPanel = false;
    private int panelDragOffsetX = 0;
    private int panelDragOffsetY = 0;

    /**
     * Filled by initModules on each method_25426, in ModuleManager order. That order is also the
     * row order of the list.
     */
    private final List<Module> modules = new ArrayList<>();
    /**
     * The module whose panel is open, or null. Most handlers route events by the runtime type of
     * this field.
     */
    private Module selectedModule = null;

    /**
     * At most one of these two is non-null, because every site that sets one clears the other.
     * While one is set, the next key or mouse press is stored as the binding instead of being
     * handled normally.
     */
    private KeybindSetting bindingKeybind = null;
    private KeyCodeSetting bindingKeyCode = null;

    /**
     * The generic StringSetting receiving typed characters. Most clicks clear it.
     */
    private StringSetting editingString = null;
    /**
     * The slider being dragged. Its value follows the mouse inside renderSettingsPanel rather than
     * in the drag handler, so it updates once per drawn frame.
     */
    private NumberSetting draggingSlider = null;
    private int sliderDragLastMouseX = -1;

    /**
     * Which part of the colour popup the left button is dragging: 1 is the saturation/brightness
     * square, 2 the hue strip, 3 the alpha strip and 0 nothing. renderColorPopup applies it each
     * frame.
     */
    private ColorSetting draggingColor = null;
    private int colorDragPart = 0;

    /**
     * The colour popup is open while colorPopupSetting is non-null. Null colorPopupX/Y means
     * automatic placement next to the panel or window; both become fixed once the popup is
     * dragged. colorPopupOnChange runs after every edit made in the popup.
     */
    private ColorSetting colorPopupSetting = null;
    private Integer colorPopupX = null;
    private Integer colorPopupY = null;
    private boolean draggingColorPopup = false;
    private int colorPopupDragOffsetX = 0;
    private int colorPopupDragOffsetY = 0;
    private Runnable colorPopupOnChange = null;
    /**
     * Text of the hex field. While editingColorHex is false, renderColorPopup overwrites it with
     * the current colour each frame. While it is true, the field holds the user's unconfirmed
     * typing.
     */
    private String colorHexDraft = "";
    private boolean editingColorHex = false;

    /**
     * Window drag in progress. The two offsets keep the grab point under the cursor while moving.
     */
    private boolean draggingWindow = false;
    private int dragOffsetX = 0;
    private int dragOffsetY = 0;

    /**
     * Live window bounds. saveInstanceBounds copies them into the static fields after every move
     * or resize.
     */
    private int windowX = DEFAULT_X;
    private int windowY = DEFAULT_Y;
    private int windowWidth = DEFAULT_WIDTH;
    private int windowHeight = DEFAULT_HEIGHT;
    private boolean isResizing = false;

    /**
     * Size the window had before the crosshair panel took it over, or -1 when no such override is
     * active. syncCrosshairEditWindowSize restores it when the override ends.
     */
    private int preCrosshairEditWidth = -1;
    private int preCrosshairEditHeight = -1;

    /**
     * Index of the selected tab, compared against Category.ordinal(). It is static, so the tab
     * survives reopening the screen.
     */
    private static int activeCategory = 0;
    private static final Category[] CATEGORIES = Category.values();
    /**
     * Search text. While it is not blank, modules and profiles from every category are listed and
     * no tab is highlighted.
     */
    private String moduleSearchQuery = "";
    private boolean editingModuleSearch;

    /**
     * One long-lived panel object per dedicated module type. Each is reused across selections and
     * notified through onOpen and onClose.
     */
    private final ItemSwitchPanel itemSwitchPanel = new ItemSwitchPanel();
    private final DropSettingsPanel dropSettingsPanel = new DropSettingsPanel();
    private final SkinChangerPanel skinChangerPanel = new SkinChangerPanel();
    private final CustomSkyPanel customSkyPanel = new CustomSkyPanel();
    private final ArmorChangerPanel armorChangerPanel = new ArmorChangerPanel();
    private final ChatTogglePanel chatTogglePanel = new ChatTogglePanel();
    private final ConfigProfilesPanel configProfilesPanel = new ConfigProfilesPanel();
    private final CapesPanel capesPanel = new CapesPanel();
    private final PlayerIconsPanel playerIconsPanel = new PlayerIconsPanel();
    private final CrosshairPanel crosshairPanel = new CrosshairPanel();
    private final AutoTextPanel autoTextPanel = new AutoTextPanel();
    private final CustomLPPanel customLPPanel = new CustomLPPanel();

    /**
     * Begins deferring resource reloads for the life of the screen. method_25432 ends the deferral
     * and flushes whatever was queued.
     */
    public ClickGuiScreen() {
        super(class_2561.method_43473());
        DeferredResourceReload.beginDefer();
    }

    /**
     * Texture ids shared by every screen instance. They are generated on first use and never
     * regenerated.
     */
    private static class_2960 bgTextureId = null;
    private static class_2960 borderTextureId = null;
    private static class_2960 gripTextureId = null;

    /**
     * Lazily builds the three textures. The null check on bgTextureId keeps the calls made from
     * every draw cheap after the first.
     */
    private static void initTextures() {
        if (bgTextureId != null)
            return;
        bgTextureId = registerRoundedTexture(true);
        borderTextureId = registerRoundedTexture(false);
        gripTextureId = registerGripTexture();
    }

    /**
     * Paints a white 64x64 rounded square with a 10 px corner radius, either filled or as a 1 px
     * outline, so the shader colour can tint it to any colour. The outline is drawn at size-1,
     * which keeps its right and bottom edges inside the image.
     */
    private static class_2960 registerRoundedTexture(boolean fill) {
        int size = 64;
        int r = 10;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = img.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        // Clears every pixel to fully transparent before painting. This way the corners outside
        // the rounded shape keep alpha 0.
        g2d.setComposite(AlphaComposite.Clear);
        g2d.fillRect(0, 0, size, size);
        g2d.setComposite(AlphaComposite.SrcOver);
        g2d.setColor(Color.WHITE);
        if (fill) {
            g2d.fillRoundRect(0, 0, size, size, r * 2, r * 2);
        } else {
            g2d.setStroke(new BasicStroke(1));
            g2d.drawRoundRect(0, 0, size - 1, size - 1, r * 2, r * 2);
        }
        g2d.dispose();
        return uploadTexture(img, size, "dynamic_round_" + (fill ? "fill" : "border"));
    }

    /**
     * Paints a translucent triangle in the bottom-right 20x20 of a 64x64 image. It is clipped to
     * the same rounded outline, so it follows the window corner. method_25394 samples exactly that
     * 20x20 region, from u=44 and v=44.
     */
    private static class_2960 registerGripTexture() {
        int size = 64;
        int r = 10;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = img.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        g2d.setComposite(AlphaComposite.Clear);
        g2d.fillRect(0, 0, size, size);
        g2d.setComposite(AlphaComposite.SrcOver);
        g2d.setClip(new RoundRectangle2D.Double(0, 0, size, size, r * 2, r * 2));
        g2d.setColor(new Color(240, 167, 184, 80));
        int gripSize = 20;
        int[] xPoints = { size - gripSize, size, size };
        int[] yPoints = { size, size - gripSize, size };
        g2d.fillPolygon(xPoints, yPoints, 3);
        g2d.dispose();
        return uploadTexture(img, size, "dynamic_round_grip");
    }

    /**
     * Copies the Java image pixel by pixel into a class_1011, registers it under the mod id with
     * the given name, and returns that id.
     */
    private static class_2960 uploadTexture(BufferedImage img, int size, String name) {
        class_1011 nativeImage = new class_1011(size, size, true);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                int argb = img.getRGB(x, y);
                int a = (argb >> 24) & 0xFF;
                int red = (argb >> 16) & 0xFF;
                int green = (argb >> 8) & 0xFF;
                int blue = argb & 0xFF;
                // Swaps the red and blue bytes: the BufferedImage gives ARGB, and the value
                // written is built as ABGR. For example, 0x80FF0000 (half-transparent red) is
                // written as 0x800000FF.
                int abgr = (a << 24) | (blue << 16) | (green << 8) | red;
                nativeImage.method_4305(x, y, abgr);
            }
        }
        class_1043 texture = new class_1043(nativeImage);
        class_2960 id = class_2960.method_60655(X_x.MOD_ID, name);
        class_310.method_1551().method_1531().method_4616(id, texture);
        return id;
    }

    private void drawRoundedRect(class_332 context, float x, float y, float w, float h, int color) {
        drawRoundedRect(context, x, y, w, h, 5, color);
    }

    /**
     * Tints the white fill texture by splitting the ARGB int into 0..1 floats for the shader
     * colour; for 0xFF0E0E10 that is alpha 1.0 and red 14/255 ≈ 0.055. Afterwards the shader
     * colour is set back to white, so later draws are not tinted.
     */
    private void drawRoundedRect(class_332 context, float x, float y, float w, float h, int radius, int color) {
        initTextures();
        float a = (color >> 24 & 255) / 255.0F;
        float red = (color >> 16 & 255) / 255.0F;
        float green = (color >> 8 & 255) / 255.0F;
        float blue = (color & 255) / 255.0F;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(red, green, blue, a);
        drawNineSlice(context, bgTextureId, (int) x, (int) y, (int) w, (int) h, radius, 64);
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.disableBlend();
    }

    private void drawRoundedBorder(class_332 context, float x, float y, float w, float h, int color) {
        drawRoundedBorder(context, x, y, w, h, 5, color);
    }

    /**
     * Same tinting as drawRoundedRect, applied to the outline texture instead of the fill texture.
     */
    private void drawRoundedBorder(class_332 context, float x, float y, float w, float h, int radius, int color) {
        initTextures();
        float a = (color >> 24 & 255) / 255.0F;
        float red = (color >> 16 & 255) / 255.0F;
        float green = (color >> 8 & 255) / 255.0F;
        float blue = (color & 255) / 255.0F;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(red, green, blue, a);
        drawNineSlice(context, borderTextureId, (int) x, (int) y, (int) w, (int) h, radius, 64);
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.disableBlend();
    }

    /**
     * Draws a 9-slice. The four 10x10 texture corners are scaled into r x r destination corners,
     * the four edges stretch the 44-pixel middle strips, and the centre fills the rest. This keeps
     * the corners' shape at any size. For w=100, h=40, r=5: corners are 5x5, the top and bottom
     * edges 90 wide, the side edges 30 tall, and the centre 90x30.
     */
    private void drawNineSlice(class_332 context, class_2960 texture, int x, int y, int w, int h, int r, int texSize) {
        int tr = 10;
        int tc = texSize - tr * 2;
        int wc = w - r * 2;
        int hc = h - r * 2;

        RenderSystem.setShader(class_757::method_34542);

        drawTexturedQuad(context, texture, x, y, r, r, 0, 0, tr, tr, texSize);
        drawTexturedQuad(context, texture, x + w - r, y, r, r, texSize - tr, 0, tr, tr, texSize);
        drawTexturedQuad(context, texture, x, y + h - r, r, r, 0, texSize - tr, tr, tr, texSize);
        drawTexturedQuad(context, texture, x + w - r, y + h - r, r, r, texSize - tr, texSize - tr, tr, tr, texSize);

        drawTexturedQuad(context, texture, x + r, y, wc, r, tr, 0, tc, tr, texSize);
        drawTexturedQuad(context, texture, x + r, y + h - r, wc, r, tr, texSize - tr, tc, tr, texSize);

        drawTexturedQuad(context, texture, x, y + r, r, hc, 0, tr, tr, tc, texSize);
        drawTexturedQuad(context, texture, x + w - r, y + r, r, hc, texSize - tr, tr, tr, tc, texSize);

        drawTexturedQuad(context, texture, x + r, y + r, wc, hc, tr, tr, tc, tc, texSize);
    }

    /**
     * Passes the source rectangle and the texture size on to method_25293, so a sub-region of the
     * 64x64 texture is stretched to the destination size.
     */
    private void drawTexturedQuad(class_332 context, class_2960 texture, int x, int y, int width, int height, int u,
            int v, int uWidth, int vHeight, int textureSize) {
        context.method_25293(texture, x, y, width, height, u, v, uWidth, vHeight, textureSize, textureSize);
    }

    /**
     * Draws an 8x8 box as nested rounded rects: an outer border and a 6x6 face. When the box is
     * checked, a 4x4 square in the window background colour is added, leaving an accent ring
     * around it.
     */
    private void drawCheckbox(class_332 context, int x, int y, boolean checked, boolean hovered) {
        int size = 8;
        int radius = 2;
        int bg = checked ? ACCENT
                : hovered ? 0xFF28282C
                        : 0xFF18181A;
        int border = checked ? ACCENT : (hovered ? 0xFF5C5C60 : 0xFF3C3C40);
        drawRoundedRect(context, x, y, size, size, radius, border);
        drawRoundedRect(context, x + 1, y + 1, size - 2, size - 2, Math.max(1, radius - 1), bg);
        // Only checked boxes get the inner square; an unchecked box shows just its face colour,
        // which changes on hover.
        if (checked) {
            drawRoundedRect(context, x + 2, y + 2, size - 4, size - 4, 1, WINDOW_BG);
        }
    }

    /**
     * Rebuilds the module list, restores the bounds and, where possible, the last open panel.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        initModules();
        // Uses the saved size only when both values are positive, otherwise 310x240.
        if (instanceWindowWidth > 0 && instanceWindowHeight > 0) {
            windowWidth = instanceWindowWidth;
            windowHeight = instanceWindowHeight;
        } else {
            windowWidth = DEFAULT_WIDTH;
            windowHeight = DEFAULT_HEIGHT;
        }

        // A saved position is bounded again against the current screen size, since the screen may
        // have shrunk since the last opening.
        if (instanceWindowX >= 0 && instanceWindowY >= 0) {
            windowX = class_3532.method_15340(instanceWindowX, 0, Math.max(0, field_22789 - windowWidth));
            windowY = class_3532.method_15340(instanceWindowY, 0, Math.max(0, field_22790 - windowHeight));
        } else {
            // Centres the window, with 0 as the lower limit when it is wider or taller than the
            // screen. For a 400x300 screen and a 310x240 window this gives x 45 and y 30.
            int contentHeight = windowHeight == -1 ? computeHeight() : windowHeight;
            windowX = Math.max(0, (field_22789 - windowWidth) / 2);
            windowY = Math.max(0, (field_22790 - contentHeight) / 2);
        }
        // Stores the adjusted bounds right away, so the next opening starts from the bounded
        // values.
        saveInstanceBounds();

        // A match outside the active tab, or one without panel content, clears the stored name. A
        // name that matches no module leaves the stored name as it is.
        if (instanceSelectedModuleName != null) {
            for (Module m : modules) {
                if (m.getName().equals(instanceSelectedModuleName)) {
                    if (m.getCategory().ordinal() == activeCategory && hasPanelContent(m)) {
                        openSettingsPanel(m);
                    } else {
                        instanceSelectedModuleName = null;
                    }
                    break;
                }
            }
        }
    }

    private void saveInstanceBounds() {
        instanceWindowX = windowX;
        instanceWindowY = windowY;
        instanceWindowWidth = windowWidth;
        instanceWindowHeight = windowHeight;
    }

    /**
     * Runs every frame from method_25394. While the crosshair panel fills the main window, it
     * forces the window to that panel's size; when the override ends, it puts back the size saved
     * beforehand.
     */
    private void syncCrosshairEditWindowSize() {
        boolean special = selectedModule instanceof CrosshairModule
                && crosshairPanel.isOccupyingMainWindow();
        if (!special) {
            if (preCrosshairEditWidth >= 0) {
                windowWidth = preCrosshairEditWidth;
                windowHeight = preCrosshairEditHeight;
                preCrosshairEditWidth = -1;
                preCrosshairEditHeight = -1;
                windowX = class_3532.method_15340(windowX, 0, Math.max(0, field_22789 - windowWidth));
                windowY = class_3532.method_15340(windowY, 0, Math.max(0, field_22790 - windowHeight));
                saveInstanceBounds();
            }
            return;
        }
        // Records the pre-override size only on the first frame of the override, so switching
        // between the two crosshair views never overwrites it.
        if (preCrosshairEditWidth < 0) {
            preCrosshairEditWidth = windowWidth;
            preCrosshairEditHeight = windowHeight;
        }
        // Targets are 280x340 in edit view and 250x210 otherwise. Each is capped at the screen
        // size minus 8 but not below 150x80. On a 320x240 screen, the edit view therefore wants
        // 280x232.
        int targetW = crosshairPanel.isEditView() ? 280 : 250;
        int targetH = crosshairPanel.isEditView() ? 340 : 210;
        int wantW = Math.min(targetW, Math.max(150, field_22789 - 8));
        int wantH = Math.min(targetH, Math.max(80, field_22790 - 8));
        boolean changed;
        // The edit view only grows the window up to the target and keeps any larger size the user
        // chose. The other view forces the exact size.
        if (crosshairPanel.isEditView()) {
            changed = windowWidth < wantW || windowHeight < wantH;
            if (changed) {
                windowWidth = Math.max(windowWidth, wantW);
                windowHeight = Math.max(windowHeight, wantH);
            }
        } else {
            changed = windowWidth != wantW || windowHeight != wantH;
            if (changed) {
                windowWidth = wantW;
                windowHeight = wantH;
            }
        }
        // After any size change, the position is bounded again so the window stays on screen, and
        // the bounds are saved.
        if (changed) {
            windowX = class_3532.method_15340(windowX, 0, Math.max(0, field_22789 - windowWidth));
            windowY = class_3532.method_15340(windowY, 0, Math.max(0, field_22790 - windowHeight));
            saveInstanceBounds();
        }
    }

    /**
     * Skips the ClickGuiModule itself, so it never appears as a row.
     */
    private void initModules() {
        modules.clear();
        for (Module module : ModuleManager.INSTANCE.getModules()) {
            if (module instanceof ClickGuiModule) {
                continue;
            }
            modules.add(module);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * The order of steps matters here. The selection is read before closeSettingsPanel, because
     * that call clears selectedModule and instanceSelectedModuleName; the name is then written
     * back so the next opening can restore the panel. Pending config changes are saved if marked
     * dirty. When the ClickGuiModule exists and is enabled, the method disables it and returns
     * without calling super.
     */
    @Override
    public void method_25419() {
        saveInstanceBounds();
        Module selected = selectedModule;
        closeSettingsPanel();
        if (selected != null) {
            instanceSelectedModuleName = selected.getName();
        } else {
            instanceSelectedModuleName = null;
        }
        ConfigManager.saveIfDirty();
        ClickGuiModule module = ClickGuiModule.get();
        if (module != null && module.isEnabled()) {
            module.disable();
            return;
        }
        super.method_25419();
    }

    /**
     * Ends the deferral begun in the constructor and flushes the queued reloads before the super
     * call.
     */
    @Override
    public void method_25432() {
        DeferredResourceReload.endDeferAndFlush();
        super.method_25432();
    }

    /**
     * Every edit made through this screen goes through here, so ConfigManager.saveIfDirty in
     * method_25419 picks it up.
     */
    private static void markSettingsEdited() {
        ConfigManager.markDirty();
    }

    /**
     * Left empty, so the call at the top of method_25394 draws nothing behind the window.
     */
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    private class_2561 styled(String text) {
        return class_2561.method_43470(text);
    }

    /**
     * The HUD editor is drawn first so the window paints over it. The crosshair size override is
     * applied before any layout value is read. After the background, resize grip and border come
     * either a dedicated page filling the whole window, or the header, search box, tabs, list and
     * settings panel. The colour popup is drawn last in both paths, so it stays on top.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        HudDragManager.renderEditor(context, mouseX, mouseY);
        syncCrosshairEditWindowSize();
        int height = windowHeight == -1 ? computeHeight() : windowHeight;
        boolean customMainPage = customPanelOccupiesMain();

        drawRoundedRect(context, windowX, windowY, windowWidth, height, WINDOW_BG);
        initTextures();
        // These are the window's bottom-right corner coordinates. The 10x10 grip quad ends there
        // and samples the 20x20 triangle area of the grip texture.
        int rx = windowX + windowWidth;
        int ry = windowY + height;
        // drawTexturedQuad sets no render state of its own, so blending and the shader are set
        // here before drawing the grip.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.setShader(class_757::method_34542);
        drawTexturedQuad(context, gripTextureId, rx - 10, ry - 10, 10, 10, 44, 44, 20, 20, 64);
        RenderSystem.disableBlend();
        drawRoundedBorder(context, windowX, windowY, windowWidth, height, WINDOW_BORDER);

        // In this mode only the dedicated page and the colour popup are drawn; the header, tabs,
        // list and settings panel are skipped. The eight branches match the eight types checked in
        // customPanelOccupiesMain.
        if (customMainPage) {
            if (selectedModule instanceof ItemSwitchModule itemSwitch) {
                itemSwitchPanel.renderMainWindow(context, field_22793, itemSwitch,
                        windowX, windowY, windowWidth, height,
                        mouseX, mouseY, TEXT_ACTIVE, TEXT_INACTIVE, SEPARATOR);
            } else if (selectedModule instanceof DropSettingsModule dropSettings) {
                dropSettingsPanel.renderMainWindow(context, field_22793, dropSettings,
                        windowX, windowY, windowWidth, height,
                        mouseX, mouseY, TEXT_ACTIVE, TEXT_INACTIVE, SEPARATOR);
            } else if (selectedModule instanceof SkinChangerModule skinChanger) {
                skinChangerPanel.renderMainWindow(context, field_22793, skinChanger,
                        windowX, windowY, windowWidth, height,
                        mouseX, mouseY, TEXT_ACTIVE, TEXT_INACTIVE, SEPARATOR, ACCENT);
            } else if (selectedModule instanceof CapesModule capes) {
                capesPanel.renderMainWindow(context, field_22793, capes,
                        windowX, windowY, windowWidth, height,
                        mouseX, mouseY, TEXT_ACTIVE, TEXT_INACTIVE, SEPARATOR, ACCENT);
            } else if (selectedModule instanceof PlayerIconsModule playerIcons) {
                playerIconsPanel.renderMainWindow(context, field_22793, playerIcons,
                        windowX, windowY, windowWidth, height,
                        mouseX, mouseY, TEXT_ACTIVE, TEXT_INACTIVE, SEPARATOR, ACCENT);
            } else if (selectedModule instanceof CrosshairModule crosshair) {
                crosshairPanel.renderMainWindow(context, field_22793, crosshair,
                        windowX, windowY, windowWidth, height,
                        mouseX, mouseY, TEXT_ACTIVE, TEXT_INACTIVE, SEPARATOR, ACCENT);
            } else if (selectedModule instanceof CustomSkyModule customSky) {
                customSkyPanel.renderMainWindow(context, field_22793, customSky,
                        windowX, windowY, windowWidth, height,
                        mouseX, mouseY, TEXT_ACTIVE, TEXT_INACTIVE, SEPARATOR, ACCENT);
            } else if (selectedModule instanceof ArmorChangerModule armorChanger) {
                armorChangerPanel.renderMainWindow(context, field_22793, armorChanger,
                        windowX, windowY, windowWidth, height,
                        mouseX, mouseY, TEXT_ACTIVE, TEXT_INACTIVE, SEPARATOR);
            }
            renderColorPopup(context, mouseX, mouseY);
            return;
        }

        // Draws the title centred over the window width. The two separator lines mark the bottom
        // of the header and the right edge of the sidebar.
        class_2561 headerText = styled("x_x");
        int headerWidth = field_22793.method_27525(headerText);
        context.method_51439(field_22793, headerText,
                windowX + (windowWidth - headerWidth) / 2, windowY + 9, TEXT_ACTIVE, false);
        context.method_25294(windowX + 2, windowY + HEADER_HEIGHT, windowX + windowWidth - 2,
                windowY + HEADER_HEIGHT + 1, SEPARATOR);
        context.method_25294(windowX + SIDEBAR_WIDTH, windowY + HEADER_HEIGHT + 1,
                windowX + SIDEBAR_WIDTH + 1, windowY + height - 2, SEPARATOR);

        int searchX = searchBoxX();
        int searchY = searchBoxY();
        int searchW = searchBoxW();
        boolean searchHovered = isInBounds(mouseX, mouseY, searchX, searchY, searchW, SEARCH_HEIGHT);
        drawRoundedRect(context, searchX, searchY, searchW, SEARCH_HEIGHT,
                searchHovered || editingModuleSearch ? 0xFF1A1A1E : 0xFF141416);
        drawRoundedBorder(context, searchX, searchY, searchW, SEARCH_HEIGHT, SEPARATOR);
        // The placeholder shows only when the query is empty and the box is not focused. While
        // focused, a '|' caret is appended during even half-second intervals, so it blinks with a
        // one-second period.
        String searchDisplay = moduleSearchQuery.isEmpty() && !editingModuleSearch
                ? "Search..."
                : moduleSearchQuery + (editingModuleSearch && System.currentTimeMillis() / 500 % 2 == 0 ? "|" : "");
        int searchColor = moduleSearchQuery.isEmpty() && !editingModuleSearch ? TEXT_INACTIVE : TEXT_ACTIVE;
        context.method_51439(field_22793, styled(searchDisplay), searchX + 4, searchY + 4, searchColor, false);

        int catY = categoryListTop();
        for (int i = 0; i < CATEGORIES.length; i++) {
            String label = CATEGORIES[i].getDisplayName();
            class_2561 styledCat = styled(label);
            // While searching, no tab counts as active, because the list is not limited to one
            // category.
            boolean isActive = !isSearching() && activeCategory == i;
            boolean isHovered = isInBounds(mouseX, mouseY, windowX + 2, catY, SIDEBAR_WIDTH - 3, CATEGORY_ROW);
            int textColor = isActive ? TEXT_ACTIVE : TEXT_INACTIVE;
            if (isHovered && !isActive)
                textColor = TAB_HOVER;
            if (isActive)
                context.method_25294(windowX + 2, catY + 2, windowX + 4, catY + CATEGORY_ROW - 2, ACCENT);
            context.method_51439(field_22793, styledCat, windowX + 8, catY + 5, textColor, false);
            catY += CATEGORY_ROW;
        }

        // contentBottom falls back to contentTop when the window is 30 px tall or less.
        // contentHeight and contentW are kept at least 1.
        int contentLeft = contentLeft();
        int contentTop = contentTop();
        int contentBottom = height > 30 ? windowY + height - 4 : contentTop;
        int contentHeight = Math.max(1, contentBottom - contentTop);
        int contentW = Math.max(1, windowWidth - SIDEBAR_WIDTH);
        // Each listed module or profile takes 22 px (a 20 px row plus a 2 px gap). The scroll
        // range is whatever exceeds the visible height: twelve rows in a 190 px area give 264 -
        // 190 = 74 px. The stored offset is bounded again every frame, so it stays valid after the
        // list shrinks or the window grows.
        int categoryModuleCount = 0;
        for (Module module : modules) {
            if (moduleVisibleInList(module))
                categoryModuleCount++;
        }
        List<String> categoryProfiles = visibleConfigProfiles();
        categoryModuleCount += categoryProfiles.size();
        int totalModuleListHeight = categoryModuleCount * 22;
        int maxScroll = Math.max(0, totalModuleListHeight - contentHeight);
        moduleScroll = class_3532.method_15350(moduleScroll, 0, maxScroll);

        // Rows are drawn between method_44379, which is given the content rectangle inside the
        // separator, and method_44380. Rows scrolled partly out of view are therefore cut at the
        // edges.
        context.method_44379(contentLeft + 1, contentTop, windowX + windowWidth - 1, contentBottom);
        int rowLeft = contentLeft + 8;
        int rowWidth = contentW - 16;
        // The first row starts 4 px below the header, shifted up by the scroll offset.
        int y = contentTop + 4 - (int) moduleScroll;
        for (Module module : modules) {
            if (!moduleVisibleInList(module))
                continue;
            // Rows fully outside the visible area are skipped but still advance y by 22. This
            // keeps each row's position equal to what the click handler computes.
            if (y + 20 < contentTop || y > contentBottom) {
                y += 22;
                continue;
            }
            // The second bounds test stops a row from showing hover while the mouse is over a part
            // of it that lies outside the content area.
            boolean hovered = isInBounds(mouseX, mouseY, rowLeft, y, rowWidth, 20)
                    && isInBounds(mouseX, mouseY, contentLeft + 1, contentTop, contentW - 2, contentHeight);
            boolean checked = module.isEnabled();
            boolean isSelected = module == selectedModule;
            drawCheckbox(context, rowLeft + 5, y + 6, checked, hovered);
            int textColor = checked ? TEXT_ACTIVE : TEXT_INACTIVE;
            if (hovered || isSelected)
                textColor = TEXT_HOVER;
            context.method_51439(field_22793, styled(module.getName()), rowLeft + 20, y + 6, textColor, false);
            if (isSelected) {
                context.method_25294(rowLeft, y + 3, rowLeft + 2, y + 17, ACCENT);
            }
            y += 22;
        }

        // Profile rows follow the module rows using the same y counter. The checkbox shows which
        // profile is active. The accent bar marks the profile picked in the config-profiles panel,
        // and only while that module is selected.
        ConfigProfilesModule profilesModule = ConfigProfilesModule.get();
        String activeProfile = profilesModule == null ? "" : profilesModule.getActiveProfile();
        for (String profile : categoryProfiles) {
            if (y + 20 < contentTop || y > contentBottom) {
                y += 22;
                continue;
            }
            boolean hovered = isInBounds(mouseX, mouseY, rowLeft, y, rowWidth, 20)
                    && isInBounds(mouseX, mouseY, contentLeft + 1, contentTop, contentW - 2, contentHeight);
            boolean active = profile.equals(activeProfile);
            boolean selected = configProfilesPanel.isSelected(profile)
                    && selectedModule instanceof ConfigProfilesModule;
            drawCheckbox(context, rowLeft + 5, y + 6, active, hovered);
            int textColor = hovered || selected ? TEXT_HOVER : (active ? TEXT_ACTIVE : TEXT_INACTIVE);
            context.method_51439(field_22793, styled(profile), rowLeft + 20, y + 6, textColor, false);
            if (selected)
                context.method_25294(rowLeft, y + 3, rowLeft + 2, y + 17, ACCENT);
            y += 22;
        }
        context.method_44380();

        // The scrollbar thumb length is the visible fraction of the list, at least 10 px, and its
        // position follows moduleScroll/maxScroll. For contentHeight 190 and a 264 px list, the
        // thumb is 136 px. At scroll 37 of 74, the thumb starts (190-136)*0.5 = 27 px below
        // contentTop.
        if (maxScroll > 0) {
            int scrollbarX = windowX + windowWidth - 5;
            int scrollbarWidth = 2;
            float ratio = (float) contentHeight / totalModuleListHeight;
            int thumbHeight = Math.max(10, (int) (contentHeight * ratio));
            int thumbY = contentTop + (int) ((contentHeight - thumbHeight) * (moduleScroll / maxScroll));
            context.method_25294(scrollbarX, contentTop, scrollbarX + scrollbarWidth, contentBottom, 0x30FFFFFF);
            context.method_25294(scrollbarX, thumbY, scrollbarX + scrollbarWidth, thumbY + thumbHeight, ACCENT);
        }

        renderSettingsPanel(context, mouseX, mouseY);
        renderColorPopup(context, mouseX, mouseY);
    }

    /**
     * Draws the frame and centred title for selectedModule, then either the matching dedicated
     * panel or generic rows from the module's visible settings. Generic row heights here (18 px,
     * 22 for numbers, COLOR_COMPACT_ROW_H for colours) must stay equal to settingRowHeight and to
     * the offsets in handlePanelClick and handleSettingsPanelScroll, or clicks land on the wrong
     * setting.
     */
    private void renderSettingsPanel(class_332 context, int mouseX, int mouseY) {
        if (!isPanelVisible())
            return;
        int panelX = panelX();
        int panelY = panelY();
        int pw = panelWidth();
        // The height is recomputed every frame, so the panel grows or shrinks as settings become
        // visible or hidden.
        int panelHeight = computePanelHeight(selectedModule);
        drawRoundedRect(context, panelX, panelY, pw, panelHeight, WINDOW_BG);
        drawRoundedBorder(context, panelX, panelY, pw, panelHeight, WINDOW_BORDER);

        class_2561 title = styled(selectedModule.getName());
        int titleWidth = field_22793.method_27525(title);
        context.method_51439(field_22793, title, panelX + (pw - titleWidth) / 2, panelY + 10, TEXT_ACTIVE, false);
        context.method_25294(panelX + 10, panelY + 24, panelX + pw - 10, panelY + 25, SEPARATOR);

        if (selectedModule instanceof ItemSwitchModule itemSwitch) {
            itemSwitchPanel.render(context, field_22793, itemSwitch, panelX, panelY, panelHeight,
                    mouseX, mouseY, TEXT_ACTIVE, TEXT_INACTIVE, SEPARATOR, ACCENT);
            return;
        }
        if (selectedModule instanceof DropSettingsModule dropSettings) {
            dropSettingsPanel.render(context, field_22793, dropSettings, panelX, panelY, panelHeight,
                    mouseX, mouseY, TEXT_ACTIVE, TEXT_INACTIVE, SEPARATOR, ACCENT);
            return;
        }
        if (selectedModule instanceof ChatToggleModule chatToggle) {
            chatTogglePanel.render(context, field_22793, chatToggle, panelX, panelY, panelHeight,
                    mouseX, mouseY, TEXT_ACTIVE, TEXT_INACTIVE, SEPARATOR, ACCENT);
            return;
        }
        if (selectedModule instanceof ConfigProfilesModule configProfiles) {
            configProfilesPanel.render(context, field_22793, configProfiles, panelX, panelY, panelHeight,
                    mouseX, mouseY, TEXT_ACTIVE, TEXT_INACTIVE, SEPARATOR, ACCENT);
            return;
        }
        if (selectedModule instanceof CapesModule capes) {
            capesPanel.render(context, field_22793, capes, panelX, panelY, panelHeight,
                    mouseX, mouseY, TEXT_ACTIVE, TEXT_INACTIVE, SEPARATOR, ACCENT);
            return;
        }
        if (selectedModule instanceof PlayerIconsModule playerIcons) {
            playerIconsPanel.render(context, field_22793, playerIcons, panelX, panelY, panelHeight,
                    mouseX, mouseY, TEXT_ACTIVE, TEXT_INACTIVE, SEPARATOR, ACCENT);
            return;
        }
        if (selectedModule instanceof CrosshairModule crosshair) {
            crosshairPanel.render(context, field_22793, crosshair, panelX, panelY, panelHeight,
                    mouseX, mouseY, TEXT_ACTIVE, TEXT_INACTIVE, SEPARATOR, ACCENT);
            return;
        }
        if (selectedModule instanceof AutoTextModule autoText) {
            autoTextPanel.render(context, field_22793, autoText, panelX, panelY, panelHeight,
                    mouseX, mouseY, TEXT_ACTIVE, TEXT_INACTIVE, SEPARATOR, ACCENT);
            return;
        }
        if (selectedModule instanceof CustomLPModule customLP) {
            customLPPanel.render(context, field_22793, customLP, panelX, panelY, panelHeight,
                    mouseX, mouseY, TEXT_ACTIVE, TEXT_INACTIVE, SEPARATOR, ACCENT);
            return;
        }
        if (selectedModule instanceof SkinChangerModule skinChanger) {
            skinChangerPanel.render(context, field_22793, skinChanger, panelX, panelY, panelHeight,
                    mouseX, mouseY, TEXT_ACTIVE, TEXT_INACTIVE, SEPARATOR, ACCENT);
            return;
        }
        if (selectedModule instanceof CustomSkyModule customSky) {
            customSkyPanel.render(context, field_22793, customSky, panelX, panelY, panelHeight,
                    mouseX, mouseY, TEXT_ACTIVE, TEXT_INACTIVE, SEPARATOR, ACCENT);
            return;
        }
        if (selectedModule instanceof ArmorChangerModule armorChanger) {
            armorChangerPanel.render(context, field_22793, armorChanger, panelX, panelY, panelHeight,
                    mouseX, mouseY, TEXT_ACTIVE, TEXT_INACTIVE, SEPARATOR, ACCENT);
            return;
        }

        // Generic layout: the slider track is inset 10 px on each side, and the first row starts
        // PANEL_HEADER pixels below the panel top.
        int trackX = panelX + 10, trackWidth = pw - 20;
        int y = panelY + PANEL_HEADER;

        for (Setting setting : selectedModule.getSettings()) {
            if (setting == null || !setting.isVisible())
                continue;

            // A boolean row has its checkbox at the left and is 18 px tall. Its hover area is
            // inset 6 px from each side of the panel.
            if (setting instanceof BooleanSetting bool) {
                boolean paramHover = isInBounds(mouseX, mouseY, panelX + 6, y, pw - 12, 18);
                drawCheckbox(context, panelX + 10, y + 4, bool.getValue(), paramHover);
                int col = paramHover ? TEXT_ACTIVE : TEXT_INACTIVE;
                context.method_51439(field_22793, styled(bool.getName()), panelX + 23, y + 4, col, false);
                y += 18;
            } else if (setting instanceof NumberSetting number) {
                // While this slider is being dragged, its value is updated from the current mouse
                // x here, before drawing, so the track shows the mouse position on the same frame.
                if (draggingSlider == number)
                    updateSliderDrag(number, mouseX, trackX, trackWidth);
                context.method_25294(trackX, y + 13, trackX + trackWidth, y + 15, SEPARATOR);
                // Computes the fill fraction of the track. With min 0, max 10, value 2.5 and a 130
                // px track, pct is 0.25 and the fill is 32 px. The fraction is bounded to 0..1, so
                // values outside min..max still draw within the track.
                double pct = (number.getValue() - number.getMin())
                        / (number.getMax() - number.getMin());
                pct = class_3532.method_15350(pct, 0, 1);
                int fillWidth = (int) (trackWidth * pct);
                context.method_25294(trackX, y + 13, trackX + fillWidth, y + 15, ACCENT);
                // Prints the value with getDecimals() places after the point; 0 decimals prints a
                // whole number.
                String valStr = number.getDecimals() == 0
                        ? String.format("%.0f", number.getValue())
                        : String.format("%." + number.getDecimals() + "f", number.getValue());
                context.method_51439(field_22793, styled(number.getName() + ": " + valStr),
                        panelX + 10, y + 2, TEXT_INACTIVE, false);
                y += 22;
            } else if (setting instanceof ModeSetting mode) {
                boolean paramHover = isInBounds(mouseX, mouseY, panelX + 6, y, pw - 12, 18);
                int col = paramHover ? TEXT_ACTIVE : TEXT_INACTIVE;
                context.method_51439(field_22793, styled(mode.getName() + ": " + mode.getMode()),
                        panelX + 10, y + 4, col, false);
                y += 18;
            } else if (setting instanceof KeybindSetting keybind) {
                boolean paramHover = isInBounds(mouseX, mouseY, panelX + 6, y, pw - 12, 18);
                // The keybind row shows the key of the setting's owning module, or '...' while
                // waiting for input.
                String keyStr = (bindingKeybind == keybind)
                        ? "..."
                        : KeyHelper.getKeyName(keybind.getModule().getKey());
                int col = paramHover ? TEXT_ACTIVE : TEXT_INACTIVE;
                context.method_51439(field_22793, styled("Key: " + keyStr),
                        panelX + 10, y + 4, col, false);
                y += 18;
            } else if (setting instanceof KeyCodeSetting keyCode) {
                boolean paramHover = isInBounds(mouseX, mouseY, panelX + 6, y, pw - 12, 18);
                String keyStr = (bindingKeyCode == keyCode)
                        ? "..."
                        : KeyHelper.getKeyName(keyCode.getKey());
                int col = paramHover ? TEXT_ACTIVE : TEXT_INACTIVE;
                context.method_51439(field_22793, styled(keyCode.getName() + ": " + keyStr),
                        panelX + 10, y + 4, col, false);
                y += 18;
            } else if (setting instanceof StringSetting string) {
                boolean paramHover = isInBounds(mouseX, mouseY, panelX + 6, y, pw - 12, 18);
                // An empty value shows '...' unless it is being edited. While editing, a '_'
                // cursor is appended.
                boolean editing = editingString == string;
                int col = paramHover || editing ? TEXT_ACTIVE : TEXT_INACTIVE;
                String shown = string.getValue();
                if (shown.isEmpty() && !editing)
                    shown = "...";
                if (editing)
                    shown = shown + "_";
                context.method_51439(field_22793, styled(string.getName() + ": " + shown),
                        panelX + 10, y + 4, col, false);
                y += 18;
            } else if (setting instanceof ColorSetting color) {
                // A colour row shows only the name and a swatch. The full picker opens as a
                // separate popup when the swatch is clicked.
                boolean paramHover = isInBounds(mouseX, mouseY, panelX + 6, y, pw - 12, 18);
                int col = paramHover || colorPopupSetting == color ? TEXT_ACTIVE : TEXT_INACTIVE;
                context.method_51439(field_22793, styled(color.getName()),
                        panelX + 10, y + 4, col, false);
                drawColorSwatch(context, colorSwatchX(panelX, pw), y + 4, color.getArgb());
                y += COLOR_COMPACT_ROW_H;
            }
        }
    }

    /**
     * Layout numbers shared by several methods. PANEL_WIDTH is both the generic panel width and
     * the colour popup width. In the popup, the hex field starts at PANEL_HEADER (30), the
     * saturation/brightness square at 47, the hue strip at 95 and the alpha strip at 106. The
     * alpha strip ends at 116 of the 124 px popup height.
     */
    private static final int PANEL_GAP = 6;
    private static final int PANEL_WIDTH = 150;
    private static final int PANEL_HEADER = 30;
    private static final int COLOR_COMPACT_ROW_H = 18;
    private static final int COLOR_HEX_H = 14;
    private static final int COLOR_SV_H = 45;
    private static final int COLOR_HUE_H = 8;
    private static final int COLOR_ALPHA_H = 10;
    private static final int COLOR_GAP = 3;
    private static final int COLOR_PICKER_BODY_H = 94;
    private static final int COLOR_POPUP_HEIGHT = 124;
    private static final int COLOR_SWATCH_SIZE = 10;
    /**
     * Leaves room for '#' plus eight hex digits.
     */
    private static final int COLOR_HEX_MAX_LEN = 9;
    /**
     * Palette as ARGB ints, all fully opaque.
     */
    private static final int ACCENT = 0xFFF0A7B8;
    private static final int WINDOW_BG = 0xFF0E0E10;
    private static final int WINDOW_BORDER = 0xFF2C2C30;
    private static final int SEPARATOR = 0xFF2A2A2E;
    private static final int TEXT_ACTIVE = 0xFFE1E1E6;
    private static final int TEXT_INACTIVE = 0xFF8E8E93;
    private static final int TEXT_HOVER = 0xFFFFFFFF;
    private static final int TAB_HOVER = 0xFFCCCCCC;

    /**
     * Applies an active colour drag before drawing, so the picker shows the value for the current
     * mouse position. While the hex field is not being edited, the draft is refreshed from the
     * setting each frame, keeping it in step with edits made elsewhere.
     */
    private void renderColorPopup(class_332 context, int mouseX, int mouseY) {
        if (colorPopupSetting == null)
            return;
        int px = colorPopupX();
        int py = colorPopupY();
        int pw = PANEL_WIDTH;

        if (draggingColor == colorPopupSetting)
            applyColorDrag(colorPopupSetting, mouseX, mouseY);
        if (!editingColorHex)
            colorHexDraft = formatColorHex(colorPopupSetting);

        drawRoundedRect(context, px, py, pw, COLOR_POPUP_HEIGHT, WINDOW_BG);
        drawRoundedBorder(context, px, py, pw, COLOR_POPUP_HEIGHT, WINDOW_BORDER);

        class_2561 title = styled(colorPopupSetting.getName());
        int titleWidth = field_22793.method_27525(title);
        context.method_51439(field_22793, title, px + (pw - titleWidth) / 2, py + 10, TEXT_ACTIVE, false);
        context.method_25294(px + 10, py + 24, px + pw - 10, py + 25, SEPARATOR);

        // The swatch at the top right shows the current colour, including its alpha.
        drawColorSwatch(context, px + pw - 12 - COLOR_SWATCH_SIZE, py + 10, colorPopupSetting.getArgb());

        int hexX = px + 10;
        int hexY = py + PANEL_HEADER;
        int hexW = pw - 20;
        boolean hexHover = isInBounds(mouseX, mouseY, hexX, hexY, hexW, COLOR_HEX_H);
        // The field is brighter while hovered and brighter still while editing. Its outline turns
        // to the accent colour while editing.
        int hexBg = editingColorHex ? 0xFF1A1A1E : (hexHover ? 0xFF16161A : 0xFF121216);
        context.method_25294(hexX, hexY, hexX + hexW, hexY + COLOR_HEX_H, hexBg);
        context.method_49601(hexX, hexY, hexW, COLOR_HEX_H, editingColorHex ? ACCENT : SEPARATOR);
        // A null or empty draft is shown as a lone '#'.
        String hexShown = colorHexDraft == null || colorHexDraft.isEmpty() ? "#" : colorHexDraft;
        if (editingColorHex)
            hexShown = hexShown + "_";
        int hexColor = editingColorHex || hexHover ? TEXT_ACTIVE : TEXT_INACTIVE;
        context.method_51439(field_22793, styled(hexShown), hexX + 3, hexY + 3, hexColor, false);

        int svY = py + PANEL_HEADER + COLOR_HEX_H + COLOR_GAP;
        int cx = px + 10;
        int cw = pw - 20;
        renderColorPickerBody(context, colorPopupSetting, cx, svY, cw);
    }

    private void drawColorSwatch(class_332 context, int x, int y, int argb) {
        context.method_25294(x, y, x + COLOR_SWATCH_SIZE, y + COLOR_SWATCH_SIZE, 0xFF000000);
        context.method_25294(x + 1, y + 1, x + COLOR_SWATCH_SIZE - 1, y + COLOR_SWATCH_SIZE - 1, argb);
    }

    private static int colorSwatchX(int panelX, int panelWidth) {
        return panelX + panelWidth - 12 - COLOR_SWATCH_SIZE;
    }

    /**
     * Draws three controls at fixed offsets below svY, each cw pixels wide: the
     * saturation/brightness square, the hue strip and the alpha strip, each with a marker at the
     * current value. applyColorDrag and handleColorPopupClick recompute the same offsets.
     */
    private void renderColorPickerBody(class_332 context, ColorSetting color, int cx, int svY, int cw) {
        int hueY = svY + COLOR_SV_H + COLOR_GAP;
        int alphaY = hueY + COLOR_HUE_H + COLOR_GAP;
        int swatch = color.getArgb();

        // The fully saturated, fully bright colour of the current hue, with alpha forced to 0xFF.
        int hueColor = 0xFF000000 | (Color.HSBtoRGB(color.getHue(), 1f, 1f) & 0x00FFFFFF);
        // Draws one-pixel columns. The top colour runs from white at the left (saturation 0) to
        // the pure hue at the right, and method_25296 is given that top colour and opaque black
        // for each column. The cw <= 1 case avoids a division by zero.
        for (int i = 0; i < cw; i++) {
            float s = cw <= 1 ? 0f : (float) i / (cw - 1);
            int top = lerpColor(0xFFFFFFFF, hueColor, s);
            context.method_25296(cx + i, svY, cx + i + 1, svY + COLOR_SV_H, top, 0xFF000000);
        }

        // The marker maps saturation 0..1 to 0..cw-1 px across, and brightness 1..0 to 0..44 px
        // down. With cw 130, saturation 0.5 and brightness 0.75, it lands at x+65 (64.5 rounds up)
        // and y+11.
        int selX = cx + Math.round(color.getSaturation() * (cw - 1));
        int selY = svY + Math.round((1f - color.getBrightness()) * (COLOR_SV_H - 1));
        drawMarker(context, selX, selY);

        // Draws the hue strip: column i has hue i/(cw-1). Both ends therefore show red, since hue
        // 0 and hue 1 give the same colour.
        for (int i = 0; i < cw; i++) {
            float h = cw <= 1 ? 0f : (float) i / (cw - 1);
            int c = 0xFF000000 | (Color.HSBtoRGB(h, 1f, 1f) & 0x00FFFFFF);
            context.method_25294(cx + i, hueY, cx + i + 1, hueY + COLOR_HUE_H, c);
        }
        int hueMarkX = cx + Math.round(color.getHue() * (cw - 1));
        context.method_25294(hueMarkX - 1, hueY - 1, hueMarkX + 1, hueY + COLOR_HUE_H + 1, 0xFFFFFFFF);

        // Draws the alpha strip: the current RGB with alpha rising from 0 at the left to 255 at
        // the right, then outlined in black.
        int rgb = swatch & 0x00FFFFFF;
        for (int i = 0; i < cw; i++) {
            int a = cw <= 1 ? 255 : Math.round(255f * i / (cw - 1));
            context.method_25294(cx + i, alphaY, cx + i + 1, alphaY + COLOR_ALPHA_H, (a << 24) | rgb);
        }
        context.method_49601(cx, alphaY, cw, COLOR_ALPHA_H, 0xFF000000);
        int alphaMarkX = cx + Math.round(color.getAlpha() / 255f * (cw - 1));
        context.method_25294(alphaMarkX - 1, alphaY - 1, alphaMarkX + 1, alphaY + COLOR_ALPHA_H + 1, 0xFFFFFFFF);
    }

    /**
     * Draws a small cross: white bars 5 px long through (x, y) both ways, plus 3 px black bars on
     * the rows directly above and below the centre, drawn over the vertical bar for contrast.
     */
    private void drawMarker(class_332 context, int x, int y) {
        context.method_25294(x - 2, y, x + 3, y + 1, 0xFFFFFFFF);
        context.method_25294(x, y - 2, x + 1, y + 3, 0xFFFFFFFF);
        context.method_25294(x - 1, y - 1, x + 2, y, 0xFF000000);
        context.method_25294(x - 1, y + 1, x + 2, y + 2, 0xFF000000);
    }

    /**
     * Blends each channel linearly with rounding; the result's alpha is always 0xFF. Blending
     * white with 0xFFFF0000 at t = 0.5 gives 0xFFFF8080, since 127.5 rounds up to 128 for green
     * and blue.
     */
    private static int lerpColor(int a, int b, float t) {
        int ar = (a >> 16) & 255, ag = (a >> 8) & 255, ab = a & 255;
        int br = (b >> 16) & 255, bg = (b >> 8) & 255, bb = b & 255;
        int r = Math.round(ar + (br - ar) * t);
        int g = Math.round(ag + (bg - ag) * t);
        int bl = Math.round(ab + (bb - ab) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | bl;
    }

    /**
     * Converts the mouse position into a value for the part chosen by colorDragPart, using the
     * same geometry as renderColorPickerBody. Positions past either end map to 0 or 1. With cw
     * 130, mouseX = cx + 65 gives 65/129 ≈ 0.504; on the alpha strip that becomes round(128.5) =
     * 128.
     */
    private void applyColorDrag(ColorSetting color, int mouseX, int mouseY) {
        int cx = colorPopupX() + 10;
        int cw = PANEL_WIDTH - 20;
        int svY = colorPopupY() + PANEL_HEADER + COLOR_HEX_H + COLOR_GAP;
        // On the square, x gives saturation and y gives brightness inverted: the top edge is
        // brightness 1 and the bottom edge brightness 0.
        if (colorDragPart == 1) {
            float s = class_3532.method_15363((mouseX - cx) / (float) (cw - 1), 0, 1);
            float v = 1f - class_3532.method_15363((mouseY - svY) / (float) (COLOR_SV_H - 1), 0, 1);
            color.setSaturationBrightness(s, v);
            notifyColorPopupChanged();
        } else if (colorDragPart == 2) {
            float h = class_3532.method_15363((mouseX - cx) / (float) (cw - 1), 0, 1);
            color.setHue(h);
            notifyColorPopupChanged();
        } else if (colorDragPart == 3) {
            float a = class_3532.method_15363((mouseX - cx) / (float) (cw - 1), 0, 1);
            color.setAlpha(Math.round(a * 255));
            notifyColorPopupChanged();
        }
    }

    /**
     * Common follow-up for every popup edit. It marks the config dirty, refreshes the hex text
     * unless the user is typing there, and runs the owner's callback; the armor-changer path
     * passes markSaveDirty.
     */
    private void notifyColorPopupChanged() {
        markSettingsEdited();
        if (!editingColorHex && colorPopupSetting != null)
            colorHexDraft = formatColorHex(colorPopupSetting);
        if (colorPopupOnChange != null)
            colorPopupOnChange.run();
    }

    /**
     * Resets every popup state, including any manual position, so the popup first appears at its
     * automatic place.
     */
    private void openColorPopup(ColorSetting color, Runnable onChange) {
        colorPopupSetting = color;
        colorPopupOnChange = onChange;
        colorPopupX = null;
        colorPopupY = null;
        draggingColorPopup = false;
        draggingColor = null;
        colorDragPart = 0;
        editingColorHex = false;
        colorHexDraft = formatColorHex(color);
    }

    /**
     * Clears all popup state. openSettingsPanel and closeSettingsPanel also call this, so
     * switching or closing a panel closes the popup too.
     */
    private void closeColorPopup() {
        colorPopupSetting = null;
        colorPopupOnChange = null;
        colorPopupX = null;
        colorPopupY = null;
        draggingColorPopup = false;
        draggingColor = null;
        colorDragPart = 0;
        editingColorHex = false;
        colorHexDraft = "";
    }

    /**
     * Opaque colours print as #RRGGBB; any other alpha prints as #AARRGGBB. So 0xFFFF8800 gives
     * '#FF8800' and 0x80FF8800 gives '#80FF8800'.
     */
    private static String formatColorHex(ColorSetting color) {
        int argb = color.getArgb();
        int alpha = (argb >>> 24) & 0xFF;
        if (alpha == 0xFF)
            return String.format("#%06X", argb & 0x00FFFFFF);
        return String.format("#%08X", argb & 0xFFFFFFFFL);
    }

    /**
     * Accepts an optional leading '#', surrounding whitespace and inner spaces, then exactly 6
     * digits (RRGGBB, alpha 255) or 8 digits (AARRGGBB). '#ff8800' gives (255, 136, 0, 255), and
     * '80FF8800' gives alpha 128. Null, empty, other lengths and non-hex text return null.
     */
    private static Color parseColorHex(String raw) {
        if (raw == null)
            return null;
        String clean = raw.trim();
        if (clean.isEmpty())
            return null;
        if (clean.startsWith("#"))
            clean = clean.substring(1);
        clean = clean.replace(" ", "");
        try {
            if (clean.length() == 6) {
                int rgb = Integer.parseInt(clean, 16);
                return new Color((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, 255);
            }
            if (clean.length() != 8)
                return null;
            long argb = Long.parseLong(clean, 16);
            int a = (int) ((argb >> 24) & 0xFF);
            int r = (int) ((argb >> 16) & 0xFF);
            int g = (int) ((argb >> 8) & 0xFF);
            int b = (int) (argb & 0xFF);
            return new Color(r, g, b, a);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Filters pasted text to at most 9 characters. A '#' is kept only as the first character, hex
     * digits are upper-cased, and everything else is dropped. For example, ' #ff 88zz00' becomes
     * '#FF8800'.
     */
    private static String sanitizeColorHexInput(String raw) {
        if (raw == null)
            return "";
        StringBuilder out = new StringBuilder(COLOR_HEX_MAX_LEN);
        for (int i = 0; i < raw.length() && out.length() < COLOR_HEX_MAX_LEN; i++) {
            char c = raw.charAt(i);
            if (c == '#' && out.length() == 0)
                out.append('#');
            else if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F'))
                out.append(Character.toUpperCase(c));
        }
        return out.toString();
    }

    /**
     * Commits the draft. A parsable value replaces the colour and fires the change callbacks; an
     * unparsable one silently reverts to the current colour. Either way, hex editing ends. Returns
     * true only when the draft parsed.
     */
    private boolean applyColorHexDraft() {
        if (colorPopupSetting == null)
            return false;
        Color parsed = parseColorHex(colorHexDraft);
        if (parsed == null) {
            colorHexDraft = formatColorHex(colorPopupSetting);
            editingColorHex = false;
            return false;
        }
        colorPopupSetting.set(parsed);
        colorHexDraft = formatColorHex(colorPopupSetting);
        editingColorHex = false;
        notifyColorPopupChanged();
        return true;
    }

    /**
     * Drops the draft and shows the stored colour again.
     */
    private void cancelColorHexEdit() {
        if (colorPopupSetting != null)
            colorHexDraft = formatColorHex(colorPopupSetting);
        editingColorHex = false;
    }

    /**
     * Handles keys while the hex field is focused. Every key, including ones not listed, is
     * reported as handled, so nothing behind the field reacts while typing.
     */
    private boolean handleColorHexKey(int keyCode) {
        if (!editingColorHex || colorPopupSetting == null)
            return false;
        // When method_25441() is true: C passes the draft (or the formatted colour if the draft is
        // empty) to method_1455, V replaces the draft with the filtered text from method_1460, and
        // A empties the draft.
        if (class_437.method_25441() && keyCode == GLFW.GLFW_KEY_C) {
            String copy = colorHexDraft == null || colorHexDraft.isEmpty()
                    ? formatColorHex(colorPopupSetting)
                    : colorHexDraft;
            class_310.method_1551().field_1774.method_1455(copy);
            return true;
        }
        if (class_437.method_25441() && keyCode == GLFW.GLFW_KEY_V) {
            String clipboard = class_310.method_1551().field_1774.method_1460();
            if (clipboard != null && !clipboard.isEmpty())
                colorHexDraft = sanitizeColorHexInput(clipboard);
            return true;
        }
        if (class_437.method_25441() && keyCode == GLFW.GLFW_KEY_A) {
            colorHexDraft = "";
            return true;
        }
        // Enter commits the draft, Escape reverts it, and Backspace removes one character.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            applyColorHexDraft();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            cancelColorHexEdit();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (colorHexDraft != null && !colorHexDraft.isEmpty())
                colorHexDraft = colorHexDraft.substring(0, colorHexDraft.length() - 1);
            return true;
        }
        return true;
    }

    /**
     * Handles typed characters. Hex digits are upper-cased and appended while the draft is shorter
     * than 9 characters, and '#' is accepted only into an empty draft. Any other character is
     * ignored but still reported as handled.
     */
    private boolean handleColorHexChar(char chr) {
        if (!editingColorHex)
            return false;
        if ((chr == '#') || (chr >= '0' && chr <= '9') || (chr >= 'a' && chr <= 'f') || (chr >= 'A' && chr <= 'F')) {
            if (colorHexDraft == null)
                colorHexDraft = "";
            if (colorHexDraft.length() < COLOR_HEX_MAX_LEN)
                if (chr == '#') {
                    if (colorHexDraft.isEmpty())
                        colorHexDraft = "#";
                } else
                    colorHexDraft = colorHexDraft + Character.toUpperCase(chr);
        }
        return true;
    }

    /**
     * Clicking the swatch of the setting already shown closes the popup; a different setting
     * reopens it for that setting.
     */
    private void toggleColorPopup(ColorSetting color, Runnable onChange) {
        if (colorPopupSetting == color) {
            closeColorPopup();
            return;
        }
        openColorPopup(color, onChange);
    }

    /**
     * Placement tries the right of the panel (or window), then its left, then centres the popup on
     * screen. On a 400-wide screen with a panel at x 150 and width 150: the right side needs
     * 306+150 = 456 > 400, the left gives -6 < 0, so the popup is centred at 125.
     */
    private int colorPopupX() {
        if (colorPopupX != null)
            return colorPopupX;
        if (isPanelVisible()) {
            int right = panelX() + panelWidth() + PANEL_GAP;
            if (right + PANEL_WIDTH <= field_22789)
                return right;
            int left = panelX() - PANEL_GAP - PANEL_WIDTH;
            if (left >= 0)
                return left;
        } else {
            int right = windowX + windowWidth + PANEL_GAP;
            if (right + PANEL_WIDTH <= field_22789)
                return right;
            int left = windowX - PANEL_GAP - PANEL_WIDTH;
            if (left >= 0)
                return left;
        }
        return Math.max(0, (field_22789 - PANEL_WIDTH) / 2);
    }

    /**
     * The top edge matches the panel, or the window when no panel is shown. It is lowered if
     * needed so all 124 px fit on screen.
     */
    private int colorPopupY() {
        if (colorPopupY != null)
            return colorPopupY;
        if (isPanelVisible())
            return class_3532.method_15340(panelY(), 0, Math.max(0, field_22790 - COLOR_POPUP_HEIGHT));
        return class_3532.method_15340(windowY, 0, Math.max(0, field_22790 - COLOR_POPUP_HEIGHT));
    }

    /**
     * Returns false only when the popup is closed or the click lies outside it; any click inside
     * is consumed, including right clicks. With the left button, the hex field starts editing, the
     * three controls start a drag and apply the value at once, and anywhere else starts moving the
     * popup.
     */
    private boolean handleColorPopupClick(double mouseX, double mouseY, int button) {
        if (colorPopupSetting == null)
            return false;
        int px = colorPopupX();
        int py = colorPopupY();
        int pw = PANEL_WIDTH;
        boolean inside = isInBounds(mouseX, mouseY, px, py, pw, COLOR_POPUP_HEIGHT);
        if (!inside)
            return false;
        if (button == 0) {
            int cx = px + 10;
            int cw = pw - 20;
            int hexY = py + PANEL_HEADER;
            int svY = hexY + COLOR_HEX_H + COLOR_GAP;
            int hueY = svY + COLOR_SV_H + COLOR_GAP;
            int alphaY = hueY + COLOR_HUE_H + COLOR_GAP;
            // Focusing the hex field ends generic string editing, so typed characters go only to
            // the draft. Clicking elsewhere in the popup while typing hex throws the draft away.
            if (isInBounds(mouseX, mouseY, cx, hexY, cw, COLOR_HEX_H)) {
                editingColorHex = true;
                if (colorHexDraft == null || colorHexDraft.isEmpty())
                    colorHexDraft = formatColorHex(colorPopupSetting);
                editingString = null;
                return true;
            } else if (editingColorHex)
                cancelColorHexEdit();
            if (isInBounds(mouseX, mouseY, cx, svY, cw, COLOR_SV_H)) {
                draggingColor = colorPopupSetting;
                colorDragPart = 1;
                applyColorDrag(colorPopupSetting, (int) mouseX, (int) mouseY);
                return true;
            }
            // The hue and alpha hit areas extend 1 px above and below the strip, matching the
            // marker, which is drawn 1 px beyond it.
            if (isInBounds(mouseX, mouseY, cx, hueY - 1, cw, COLOR_HUE_H + 2)) {
                draggingColor = colorPopupSetting;
                colorDragPart = 2;
                applyColorDrag(colorPopupSetting, (int) mouseX, (int) mouseY);
                return true;
            }
            if (isInBounds(mouseX, mouseY, cx, alphaY - 1, cw, COLOR_ALPHA_H + 2)) {
                draggingColor = colorPopupSetting;
                colorDragPart = 3;
                applyColorDrag(colorPopupSetting, (int) mouseX, (int) mouseY);
                return true;
            }
            // Pinning colorPopupX/Y to the current automatic position keeps the popup in place
            // when the drag starts.
            draggingColorPopup = true;
            colorPopupDragOffsetX = (int) mouseX - px;
            colorPopupDragOffsetY = (int) mouseY - py;
            colorPopupX = px;
            colorPopupY = py;
        }
        return true;
    }

    /**
     * Handles a click in a fixed priority order: pending bind capture, the colour popup, dedicated
     * main-window pages, the settings panel, the resize grip, the header, the search box, the
     * tabs, the list rows, HUD dragging and finally super. Each step returns as soon as it
     * consumes the click.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // While waiting for a binding, any mouse button anywhere becomes the binding, encoded by
        // KeyHelper.encodeMouse, and the click does nothing else.
        if (bindingKeybind != null) {
            bindingKeybind.getModule().setKey(KeyHelper.encodeMouse(button));
            markSettingsEdited();
            bindingKeybind = null;
            return true;
        }
        if (bindingKeyCode != null) {
            bindingKeyCode.setKey(KeyHelper.encodeMouse(button));
            markSettingsEdited();
            bindingKeyCode = null;
            return true;
        }
        // Any click ends generic string editing, except while the main search or a dedicated
        // panel's text field is being edited.
        if (!customPanelEditingSearch())
            editingString = null;
        // A click outside the open popup, or any click while no popup is open, drops an
        // unconfirmed hex draft.
        boolean wasEditingColorHex = editingColorHex;
        if ((colorPopupSetting == null || !isInBounds(mouseX, mouseY, colorPopupX(), colorPopupY(), PANEL_WIDTH, COLOR_POPUP_HEIGHT))
                && wasEditingColorHex)
            cancelColorHexEdit();
        int height = windowHeight == -1 ? computeHeight() : windowHeight;
        if (handleColorPopupClick(mouseX, mouseY, button))
            return true;

        // Dedicated pages that fill the main window get the click next, along with the full window
        // rectangle.
        if (selectedModule instanceof ItemSwitchModule itemSwitch
                && itemSwitchPanel.isOccupyingMainWindow()
                && itemSwitchPanel.handleMainWindowClick(itemSwitch, mouseX, mouseY, button,
                        windowX, windowY, windowWidth, height))
            return true;
        if (selectedModule instanceof DropSettingsModule dropSettings
                && dropSettingsPanel.isOccupyingMainWindow()
                && dropSettingsPanel.handleMainWindowClick(dropSettings, mouseX, mouseY, button,
                        windowX, windowY, windowWidth, height))
            return true;
        if (selectedModule instanceof SkinChangerModule skinChanger
                && skinChangerPanel.isOccupyingMainWindow()
                && skinChangerPanel.handleMainWindowClick(skinChanger, mouseX, mouseY, button,
                        windowX, windowY, windowWidth, height))
            return true;
        if (selectedModule instanceof CapesModule capes
                && capesPanel.isOccupyingMainWindow()
                && capesPanel.handleMainWindowClick(capes, mouseX, mouseY, button,
                        windowX, windowY, windowWidth, height))
            return true;
        if (selectedModule instanceof PlayerIconsModule playerIcons
                && playerIconsPanel.isOccupyingMainWindow()
                && playerIconsPanel.handleMainWindowClick(playerIcons, mouseX, mouseY, button,
                        windowX, windowY, windowWidth, height))
            return true;
        if (selectedModule instanceof CrosshairModule crosshair
                && crosshairPanel.isOccupyingMainWindow()
                && crosshairPanel.handleMainWindowClick(crosshair, mouseX, mouseY, button,
                        windowX, windowY, windowWidth, height))
            return true;
        if (selectedModule instanceof CustomSkyModule customSky
                && customSkyPanel.isOccupyingMainWindow()
                && customSkyPanel.handleMainWindowClick(customSky, mouseX, mouseY, button,
                        windowX, windowY, windowWidth, height))
            return true;
        // After the armor-changer page consumes a click, it may ask for a colour popup, which is
        // toggled with markSaveDirty as its change callback. Otherwise the popup closes, unless a
        // rule is still being edited.
        if (selectedModule instanceof ArmorChangerModule armorChanger
                && armorChangerPanel.isOccupyingMainWindow()
                && armorChangerPanel.handleMainWindowClick(armorChanger, mouseX, mouseY, button,
                        windowX, windowY, windowWidth, height)) {
            ColorSetting pending = armorChangerPanel.consumePendingColorPopup();
            if (pending != null)
                toggleColorPopup(pending, armorChanger::markSaveDirty);
            else if (!armorChangerPanel.isEditingRule())
                closeColorPopup();
            return true;
        }

        // The settings panel gets the click before anything in the main window, so a panel
        // overlapping the window takes priority.
        if (isPanelVisible() && handlePanelClick(mouseX, mouseY, button))
            return true;

        // The resize grip is the 10x10 square in the bottom-right corner, edges included.
        if (button == 0
                && mouseX >= windowX + windowWidth - 10 && mouseX <= windowX + windowWidth
                && mouseY >= windowY + height - 10 && mouseY <= windowY + height) {
            isResizing = true;
            return true;
        }

        if (!customPanelOccupiesMain()) {
            // A click on the header strip starts a window drag and unfocuses the search box; the
            // offsets keep the grab point under the cursor.
            if (button == 0 && isInBounds(mouseX, mouseY, windowX, windowY, windowWidth, HEADER_HEIGHT)) {
                editingModuleSearch = false;
                draggingWindow = true;
                dragOffsetX = (int) mouseX - windowX;
                dragOffsetY = (int) mouseY - windowY;
                return true;
            }

            // Only the left button focuses the search box.
            if (button == 0 && isInBounds(mouseX, mouseY, searchBoxX(), searchBoxY(), searchBoxW(), SEARCH_HEIGHT)) {
                editingModuleSearch = true;
                return true;
            }
            // Any click reaching this point unfocuses the search box.
            editingModuleSearch = false;

            int catY = categoryListTop();
            // Choosing a tab clears the search, scrolls to the top and closes any open panel.
            for (int i = 0; i < CATEGORIES.length; i++) {
                if (isInBounds(mouseX, mouseY, windowX + 2, catY, SIDEBAR_WIDTH - 3, CATEGORY_ROW) && button == 0) {
                    activeCategory = i;
                    moduleSearchQuery = "";
                    moduleScroll = 0;
                    closeSettingsPanel();
                    return true;
                }
                catY += CATEGORY_ROW;
            }

            int contentLeft = contentLeft();
            int contentTop = contentTop();
            int contentBottom = height > 30 ? windowY + height - 4 : contentTop;
            int contentHeight = contentBottom - contentTop;
            int contentW = Math.max(1, windowWidth - SIDEBAR_WIDTH);
            int rowLeft = contentLeft + 8;
            int rowWidth = contentW - 16;
            // Row hit-testing repeats the drawing layout: the same starting y, the same 22 px step
            // and the same filter. The click therefore goes to the row drawn under the cursor.
            if (isInBounds(mouseX, mouseY, contentLeft + 1, contentTop, contentW - 2, contentHeight)) {
                int y = contentTop + 4 - (int) moduleScroll;
                for (Module module : modules) {
                    if (!moduleVisibleInList(module))
                        continue;
                    if (isInBounds(mouseX, mouseY, rowLeft, y, rowWidth, 20)) {
                        // A left click toggles the module, except for ConfigProfilesModule, whose
                        // left click opens or closes its panel. A right click opens or closes the
                        // panel only for modules that have one. A hit row consumes the click
                        // whatever the button.
                        if (button == 0) {
                            if (module instanceof ConfigProfilesModule) {
                                if (selectedModule == module) {
                                    closeSettingsPanel();
                                } else {
                                    openSettingsPanel(module);
                                }
                            } else {
                                module.toggle();
                                markSettingsEdited();
                            }
                        } else if (button == 1 && hasPanelContent(module)) {
                            if (selectedModule == module) {
                                closeSettingsPanel();
                            } else {
                                openSettingsPanel(module);
                            }
                        }
                        return true;
                    }
                    y += 22;
                }
                // Clicking a profile row opens the config-profiles panel with that profile
                // selected. The y counter continues from the module rows.
                ConfigProfilesModule profilesModule = ConfigProfilesModule.get();
                if (profilesModule != null) {
                    for (String profile : visibleConfigProfiles()) {
                        if (isInBounds(mouseX, mouseY, rowLeft, y, rowWidth, 20)) {
                            openSettingsPanel(profilesModule);
                            configProfilesPanel.selectProfile(profile);
                            return true;
                        }
                        y += 22;
                    }
                }
            }
        }

        // Clicks outside the window may start dragging a HUD element.
        if (!isInBounds(mouseX, mouseY, windowX, windowY, windowWidth, height)
                && HudDragManager.startDrag(mouseX, mouseY, button)) {
            return true;
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Each dedicated panel handles the click itself first; if it does not, a left press inside the
     * panel starts moving it. Returning insidePanel means any click inside the panel rectangle is
     * consumed even when nothing reacted. The chat-toggle panel can also request key capture for
     * one of its keybinds, which is honoured even when the click was handled.
     */
    private boolean handlePanelClick(double mouseX, double mouseY, int button) {
        int panelX = panelX(), panelY = panelY(), pw = panelWidth();
        int panelHeight = computePanelHeight(selectedModule);
        boolean insidePanel = isInBounds(mouseX, mouseY, panelX, panelY, pw, panelHeight);

        if (selectedModule instanceof ItemSwitchModule itemSwitch) {
            if (itemSwitchPanel.handleClick(itemSwitch, mouseX, mouseY, button, panelX, panelY, panelHeight))
                return true;
            // Starting a panel drag pins customPanelX/Y to the current position, so panelX and
            // panelY return the dragged position from then on.
            if (insidePanel && button == 0) {
                draggingPanel = true;
                panelDragOffsetX = (int) mouseX - panelX();
                panelDragOffsetY = (int) mouseY - panelY();
                customPanelX = panelX();
                customPanelY = panelY();
            }
            return insidePanel;
        }

        if (selectedModule instanceof DropSettingsModule dropSettings) {
            if (dropSettingsPanel.handleClick(dropSettings, mouseX, mouseY, button, panelX, panelY, panelHeight))
                return true;
            if (insidePanel && button == 0) {
                draggingPanel = true;
                panelDragOffsetX = (int) mouseX - panelX();
                panelDragOffsetY = (int) mouseY - panelY();
                customPanelX = panelX();
                customPanelY = panelY();
            }
            return insidePanel;
        }

        // The requested keybind is collected before checking handled, so a capture request is not
        // lost when the panel also reports the click as handled.
        if (selectedModule instanceof ChatToggleModule chatToggle) {
            boolean handled = chatTogglePanel.handleClick(chatToggle, mouseX, mouseY, button, panelX, panelY,
                    panelHeight);
            KeybindSetting requested = chatTogglePanel.consumeRequestedKeybind();
            if (requested != null) {
                bindingKeyCode = null;
                bindingKeybind = requested;
            }
            if (handled)
                return true;
            if (insidePanel && button == 0) {
                draggingPanel = true;
                panelDragOffsetX = (int) mouseX - panelX();
                panelDragOffsetY = (int) mouseY - panelY();
                customPanelX = panelX();
                customPanelY = panelY();
            }
            return insidePanel;
        }

        if (selectedModule instanceof ConfigProfilesModule configProfiles) {
            if (configProfilesPanel.handleClick(configProfiles, mouseX, mouseY, button, panelX, panelY, panelHeight))
                return true;
            if (insidePanel && button == 0) {
                draggingPanel = true;
                panelDragOffsetX = (int) mouseX - panelX();
                panelDragOffsetY = (int) mouseY - panelY();
                customPanelX = panelX();
                customPanelY = panelY();
            }
            return insidePanel;
        }

        if (selectedModule instanceof CapesModule capes) {
            if (capesPanel.handleClick(capes, mouseX, mouseY, button, panelX, panelY, panelHeight))
                return true;
            if (insidePanel && button == 0) {
                draggingPanel = true;
                panelDragOffsetX = (int) mouseX - panelX();
                panelDragOffsetY = (int) mouseY - panelY();
                customPanelX = panelX();
                customPanelY = panelY();
            }
            return insidePanel;
        }

        if (selectedModule instanceof PlayerIconsModule playerIcons) {
            if (playerIconsPanel.handleClick(playerIcons, mouseX, mouseY, button, panelX, panelY, panelHeight))
                return true;
            if (insidePanel && button == 0) {
                draggingPanel = true;
                panelDragOffsetX = (int) mouseX - panelX();
                panelDragOffsetY = (int) mouseY - panelY();
                customPanelX = panelX();
                customPanelY = panelY();
            }
            return insidePanel;
        }

        if (selectedModule instanceof CrosshairModule crosshair) {
            if (crosshairPanel.handleClick(crosshair, mouseX, mouseY, button, panelX, panelY, panelHeight))
                return true;
            if (insidePanel && button == 0) {
                draggingPanel = true;
                panelDragOffsetX = (int) mouseX - panelX();
                panelDragOffsetY = (int) mouseY - panelY();
                customPanelX = panelX();
                customPanelY = panelY();
            }
            return insidePanel;
        }
        if (selectedModule instanceof AutoTextModule autoText) {
            if (autoTextPanel.handleClick(autoText, mouseX, mouseY, button, panelX, panelY, panelHeight))
                return true;
            if (insidePanel && button == 0) {
                draggingPanel = true;
                panelDragOffsetX = (int) mouseX - panelX();
                panelDragOffsetY = (int) mouseY - panelY();
                customPanelX = panelX();
                customPanelY = panelY();
            }
            return insidePanel;
        }

        if (selectedModule instanceof CustomLPModule customLP) {
            if (customLPPanel.handleClick(customLP, mouseX, mouseY, button, panelX, panelY, panelHeight))
                return true;
            if (insidePanel && button == 0) {
                draggingPanel = true;
                panelDragOffsetX = (int) mouseX - panelX();
                panelDragOffsetY = (int) mouseY - panelY();
                customPanelX = panelX();
                customPanelY = panelY();
            }
            return insidePanel;
        }

        if (selectedModule instanceof SkinChangerModule skinChanger) {
            if (skinChangerPanel.handleClick(skinChanger, mouseX, mouseY, button, panelX, panelY, panelHeight))
                return true;
            if (insidePanel && button == 0) {
                draggingPanel = true;
                panelDragOffsetX = (int) mouseX - panelX();
                panelDragOffsetY = (int) mouseY - panelY();
                customPanelX = panelX();
                customPanelY = panelY();
            }
            return insidePanel;
        }

        if (selectedModule instanceof CustomSkyModule customSky) {
            if (customSkyPanel.handleClick(customSky, mouseX, mouseY, button, panelX, panelY, panelHeight))
                return true;
            if (insidePanel && button == 0) {
                draggingPanel = true;
                panelDragOffsetX = (int) mouseX - panelX();
                panelDragOffsetY = (int) mouseY - panelY();
                customPanelX = panelX();
                customPanelY = panelY();
            }
            return insidePanel;
        }

        if (selectedModule instanceof ArmorChangerModule armorChanger) {
            if (armorChangerPanel.handleClick(armorChanger, mouseX, mouseY, button, panelX, panelY, panelHeight))
                return true;
            if (insidePanel && button == 0) {
                draggingPanel = true;
                panelDragOffsetX = (int) mouseX - panelX();
                panelDragOffsetY = (int) mouseY - panelY();
                customPanelX = panelX();
                customPanelY = panelY();
            }
            return insidePanel;
        }

        // Walks the visible generic settings with the same row heights as renderSettingsPanel.
        int trackX = panelX + 10, trackWidth = pw - 20;
        int y = panelY + PANEL_HEADER;
        for (Setting setting : selectedModule.getSettings()) {
            if (setting == null || !setting.isVisible())
                continue;
            if (setting instanceof BooleanSetting bool) {
                if (isInBounds(mouseX, mouseY, panelX + 6, y, pw - 12, 18) && button == 0) {
                    bool.setValue(!bool.getValue());
                    markSettingsEdited();
                    return true;
                }
                y += 18;
            } else if (setting instanceof NumberSetting number) {
                // A number row's hit area is the whole 22 px row. The press starts a drag and sets
                // the value from the press position at once.
                if (isInBounds(mouseX, mouseY, panelX + 6, y, pw - 12, 22) && button == 0) {
                    draggingSlider = number;
                    sliderDragLastMouseX = (int) mouseX;
                    updateSliderClick(number, (int) mouseX, trackX, trackWidth);
                    return true;
                }
                y += 22;
            } else if (setting instanceof ModeSetting mode) {
                // On a mode row, the left button moves to the next mode and the right button to
                // the previous one; either button consumes the click. For HitSoundsModule, the
                // sound resources are resynced after each change.
                if (isInBounds(mouseX, mouseY, panelX + 6, y, pw - 12, 18)) {
                    if (button == 0) {
                        mode.next();
                        markSettingsEdited();
                        if (selectedModule instanceof HitSoundsModule hitSounds) {
                            hitSounds.syncHitSoundResourcesIfNeeded();
                        }
                    }
                    if (button == 1) {
                        mode.previous();
                        markSettingsEdited();
                        if (selectedModule instanceof HitSoundsModule hitSounds) {
                            hitSounds.syncHitSoundResourcesIfNeeded();
                        }
                    }
                    return true;
                }
                y += 18;
            } else if (setting instanceof KeybindSetting keybind) {
                // Starts key capture for this keybind; the next key or mouse press is stored in
                // its module.
                if (isInBounds(mouseX, mouseY, panelX + 6, y, pw - 12, 18) && button == 0) {
                    bindingKeyCode = null;
                    bindingKeybind = keybind;
                    return true;
                }
                y += 18;
            } else if (setting instanceof KeyCodeSetting keyCode) {
                if (isInBounds(mouseX, mouseY, panelX + 6, y, pw - 12, 18) && button == 0) {
                    bindingKeybind = null;
                    bindingKeyCode = keyCode;
                    return true;
                }
                y += 18;
            } else if (setting instanceof StringSetting string) {
                if (isInBounds(mouseX, mouseY, panelX + 6, y, pw - 12, 18) && button == 0) {
                    editingString = string;
                    return true;
                }
                y += 18;
            } else if (setting instanceof ColorSetting color) {
                if (button == 0) {
                    int sx = colorSwatchX(panelX, pw);
                    // Only the swatch opens the popup, widened by 2 px on each side into a 14x14
                    // box; clicking the row label does not.
                    if (isInBounds(mouseX, mouseY, sx - 2, y + 2, COLOR_SWATCH_SIZE + 4, COLOR_SWATCH_SIZE + 4)) {
                        toggleColorPopup(color, null);
                        return true;
                    }
                }
                y += COLOR_COMPACT_ROW_H;
            }
        }

        // Reached when no row reacted. A left press elsewhere inside the panel moves it.
        if (insidePanel && button == 0) {
            draggingPanel = true;
            panelDragOffsetX = (int) mouseX - panelX();
            panelDragOffsetY = (int) mouseY - panelY();
            customPanelX = panelX();
            customPanelY = panelY();
        }
        return insidePanel;
    }

    /**
     * Releasing the left button ends every kind of drag at once: slider, colour, popup, window,
     * panel, resize, HUD element, the drop-settings slider and the armor-changer drag. The
     * armor-changer clear is called with the module when it is selected and without it otherwise.
     * Left and right releases both end the crosshair paint drag.
     */
    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0) {
            draggingSlider = null;
            sliderDragLastMouseX = -1;
            draggingColor = null;
            colorDragPart = 0;
            draggingColorPopup = false;
            draggingWindow = false;
            draggingPanel = false;
            isResizing = false;
            HudDragManager.stopDrag();
            dropSettingsPanel.clearSliderDrag();
            if (selectedModule instanceof ArmorChangerModule armorChanger)
                armorChangerPanel.clearDrag(armorChanger);
            else
                armorChangerPanel.clearDrag();
        }
        if (button == 0 || button == 1)
            crosshairPanel.clearPaintDrag();
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * Only one drag is applied per event, checked in this order: resize, panel, colour popup,
     * window, HUD element, then the crosshair panel's own drags.
     */
    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (isResizing && button == 0) {
            // Resizing keeps the top-left corner fixed; the new size is the distance from it to
            // the mouse, at least 252x80 and no larger than the space up to the screen's right and
            // bottom edges. With windowX 50 on a 400-wide screen, dragging to x 500 gives width
            // 350.
            windowWidth = (int) (mouseX - windowX);
            windowHeight = (int) (mouseY - windowY);
            windowWidth = class_3532.method_15340(windowWidth, 252, field_22789 - windowX);
            windowHeight = class_3532.method_15340(windowHeight, 80, field_22790 - windowY);
            saveInstanceBounds();
            return true;
        }
        // Panel drags keep the panel fully on screen, using its current width and height.
        if (draggingPanel && button == 0) {
            int pw = panelWidth();
            int ph = computePanelHeight(selectedModule);
            int newX = (int) mouseX - panelDragOffsetX;
            int newY = (int) mouseY - panelDragOffsetY;
            customPanelX = class_3532.method_15340(newX, 0, Math.max(0, field_22789 - pw));
            customPanelY = class_3532.method_15340(newY, 0, Math.max(0, field_22790 - ph));
            return true;
        }
        if (draggingColorPopup && button == 0 && colorPopupSetting != null) {
            int newX = (int) mouseX - colorPopupDragOffsetX;
            int newY = (int) mouseY - colorPopupDragOffsetY;
            colorPopupX = class_3532.method_15340(newX, 0, Math.max(0, field_22789 - PANEL_WIDTH));
            colorPopupY = class_3532.method_15340(newY, 0, Math.max(0, field_22790 - COLOR_POPUP_HEIGHT));
            return true;
        }
        // Window drags keep the window fully on screen and save the bounds after each move.
        if (draggingWindow && button == 0) {
            int newX = (int) mouseX - dragOffsetX;
            int newY = (int) mouseY - dragOffsetY;
            int height = windowHeight == -1 ? computeHeight() : windowHeight;
            windowX = class_3532.method_15340(newX, 0, Math.max(0, field_22789 - windowWidth));
            windowY = class_3532.method_15340(newY, 0, Math.max(0, field_22790 - height));
            saveInstanceBounds();
            return true;
        }

        // HUD elements get the drag only when none of the screen's own drags is active.
        if (HudDragManager.drag(mouseX, mouseY, button, field_22789, field_22790))
            return true;

        if (selectedModule instanceof CrosshairModule crosshair) {
            if (crosshairPanel.handlePanelDrag(crosshair, mouseX, mouseY, button, panelX(), panelY()))
                return true;
            if (crosshairPanel.isOccupyingMainWindow()) {
                int height = windowHeight == -1 ? computeHeight() : windowHeight;
                if (crosshairPanel.handleMainWindowDrag(mouseX, mouseY, button, windowX, windowY, windowWidth, height))
                    return true;
            }
        }

        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    /**
     * Scroll goes to the first taker in this order: dedicated main-window pages, dedicated panels,
     * generic number rows, then the module list. Only the vertical amount is used.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        double amount = verticalAmount;

        if (selectedModule instanceof ItemSwitchModule itemSwitch && itemSwitchPanel.isOccupyingMainWindow()) {
            int height = windowHeight == -1 ? computeHeight() : windowHeight;
            if (itemSwitchPanel.handleMainWindowScroll(mouseX, mouseY, amount,
                    windowX, windowY, windowWidth, height))
                return true;
        }

        if (selectedModule instanceof DropSettingsModule dropSettings && dropSettingsPanel.isOccupyingMainWindow()) {
            int height = windowHeight == -1 ? computeHeight() : windowHeight;
            if (dropSettingsPanel.handleMainWindowScroll(mouseX, mouseY, amount,
                    windowX, windowY, windowWidth, height))
                return true;
        }
        if (selectedModule instanceof SkinChangerModule skinChanger && skinChangerPanel.isOccupyingMainWindow()) {
            int height = windowHeight == -1 ? computeHeight() : windowHeight;
            if (skinChangerPanel.handleMainWindowScroll(mouseX, mouseY, amount,
                    windowX, windowY, windowWidth, height))
                return true;
        }
        if (selectedModule instanceof CapesModule capes && capesPanel.isOccupyingMainWindow()) {
            int height = windowHeight == -1 ? computeHeight() : windowHeight;
            if (capesPanel.handleMainWindowScroll(mouseX, mouseY, amount,
                    windowX, windowY, windowWidth, height))
                return true;
        }
        if (selectedModule instanceof PlayerIconsModule playerIcons && playerIconsPanel.isOccupyingMainWindow()) {
            int height = windowHeight == -1 ? computeHeight() : windowHeight;
            if (playerIconsPanel.handleMainWindowScroll(mouseX, mouseY, amount,
                    windowX, windowY, windowWidth, height))
                return true;
        }
        if (selectedModule instanceof CrosshairModule crosshair && crosshairPanel.isOccupyingMainWindow()) {
            int height = windowHeight == -1 ? computeHeight() : windowHeight;
            if (crosshairPanel.handleMainWindowScroll(mouseX, mouseY, amount,
                    windowX, windowY, windowWidth, height))
                return true;
        }
        if (selectedModule instanceof CustomSkyModule customSky && customSkyPanel.isOccupyingMainWindow()) {
            int height = windowHeight == -1 ? computeHeight() : windowHeight;
            if (customSkyPanel.handleMainWindowScroll(mouseX, mouseY, amount,
                    windowX, windowY, windowWidth, height))
                return true;
        }
        if (selectedModule instanceof ArmorChangerModule armorChanger && armorChangerPanel.isOccupyingMainWindow()) {
            int height = windowHeight == -1 ? computeHeight() : windowHeight;
            if (armorChangerPanel.handleMainWindowScroll(mouseX, mouseY, amount,
                    windowX, windowY, windowWidth, height))
                return true;
        }

        // A dedicated panel is asked only while it is shown as a side panel, and a panel that
        // ignores the event lets it fall through to the later checks.
        if (isPanelVisible() && selectedModule instanceof ItemSwitchModule itemSwitch) {
            int panelX = panelX();
            int panelY = panelY();
            int panelHeight = computePanelHeight(selectedModule);

            if (itemSwitchPanel.handleScroll(mouseX, mouseY, amount, panelX, panelY, panelHeight))
                return true;
        }

        if (isPanelVisible() && selectedModule instanceof DropSettingsModule dropSettings) {
            int panelX = panelX();
            int panelY = panelY();
            int panelHeight = computePanelHeight(selectedModule);

            if (dropSettingsPanel.handleScroll(mouseX, mouseY, amount, panelX, panelY, panelHeight))
                return true;
        }
        if (isPanelVisible() && selectedModule instanceof ChatToggleModule chatToggle) {
            int panelX = panelX();
            int panelY = panelY();
            int panelHeight = computePanelHeight(selectedModule);
            if (chatTogglePanel.handleScroll(mouseX, mouseY, amount, panelX, panelY, panelHeight))
                return true;
        }
        if (isPanelVisible() && selectedModule instanceof ConfigProfilesModule) {
            int panelX = panelX();
            int panelY = panelY();
            int panelHeight = computePanelHeight(selectedModule);
            if (configProfilesPanel.handleScroll(mouseX, mouseY, amount, panelX, panelY, panelHeight))
                return true;
        }
        if (isPanelVisible() && selectedModule instanceof CapesModule) {
            int panelX = panelX();
            int panelY = panelY();
            int panelHeight = computePanelHeight(selectedModule);
            if (capesPanel.handleScroll(mouseX, mouseY, amount, panelX, panelY, panelHeight))
                return true;
        }
        if (isPanelVisible() && selectedModule instanceof PlayerIconsModule) {
            int panelX = panelX();
            int panelY = panelY();
            int panelHeight = computePanelHeight(selectedModule);
            if (playerIconsPanel.handleScroll(mouseX, mouseY, amount, panelX, panelY, panelHeight))
                return true;
        }
        if (isPanelVisible() && selectedModule instanceof CrosshairModule crosshair) {
            int panelX = panelX();
            int panelY = panelY();
            int panelHeight = computePanelHeight(selectedModule);
            if (crosshairPanel.handleScroll(crosshair, mouseX, mouseY, amount, panelX, panelY, panelHeight))
                return true;
        }

        if (isPanelVisible() && selectedModule instanceof AutoTextModule) {
            int panelX = panelX();
            int panelY = panelY();
            int panelHeight = computePanelHeight(selectedModule);
            if (autoTextPanel.handleScroll(mouseX, mouseY, amount, panelX, panelY, panelHeight))
                return true;
        }

        if (isPanelVisible() && selectedModule instanceof ArmorChangerModule armorChanger) {
            int panelX = panelX();
            int panelY = panelY();
            int panelHeight = computePanelHeight(selectedModule);
            if (armorChangerPanel.handleScroll(mouseX, mouseY, amount, panelX, panelY, panelHeight))
                return true;
        }

        // On generic panels, scrolling over a number row changes its value by whole steps.
        if (isPanelVisible() && selectedModule != null && handleSettingsPanelScroll(mouseX, mouseY, amount)) {
            return true;
        }

        // The list scrolls only while the pointer is over the content area and no dedicated page
        // fills the window.
        if (!customPanelOccupiesMain()) {
            int height = windowHeight == -1 ? computeHeight() : windowHeight;
            int contentLeft = contentLeft();
            int contentTop = contentTop();
            int contentBottom = height > 30 ? windowY + height - 4 : contentTop;
            int contentHeight = contentBottom - contentTop;
            int contentW = Math.max(1, windowWidth - SIDEBAR_WIDTH);
            if (isInBounds(mouseX, mouseY, contentLeft + 1, contentTop, contentW - 2, contentHeight)) {
                int categoryModuleCount = 0;
                for (Module module : modules) {
                    if (moduleVisibleInList(module))
                        categoryModuleCount++;
                }
                categoryModuleCount += visibleConfigProfiles().size();
                int totalModuleListHeight = categoryModuleCount * 22;
                int maxScroll = Math.max(0, totalModuleListHeight - contentHeight);
                // The list moves 16 px per unit, with positive amounts moving toward the top. When
                // the whole list fits, scrolling falls through to super.
                if (maxScroll > 0) {
                    moduleScroll -= amount * 16;
                    moduleScroll = class_3532.method_15350(moduleScroll, 0, maxScroll);
                    return true;
                }
            }
        }

        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Dedicated panels see keys first. After them, pending bind capture, the hex field, generic
     * string editing and the search box each swallow every key while active, so none of those keys
     * reaches super.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (selectedModule instanceof ItemSwitchModule itemSwitch
                && (itemSwitchPanel.isOccupyingMainWindow() || isPanelVisible())
                && itemSwitchPanel.handleKey(keyCode, itemSwitch))
            return true;
        if (selectedModule instanceof DropSettingsModule dropSettings
                && (dropSettingsPanel.isOccupyingMainWindow() || isPanelVisible())
                && dropSettingsPanel.handleKey(keyCode, dropSettings))
            return true;
        if (selectedModule instanceof ChatToggleModule chatToggle
                && isPanelVisible()
                && chatTogglePanel.handleKey(keyCode, chatToggle))
            return true;
        if (selectedModule instanceof ConfigProfilesModule configProfiles
                && isPanelVisible()
                && configProfilesPanel.handleKey(keyCode, configProfiles))
            return true;
        if (selectedModule instanceof SkinChangerModule skinChanger
                && (skinChangerPanel.isOccupyingMainWindow() || isPanelVisible())
                && skinChangerPanel.handleKey(keyCode, skinChanger))
            return true;
        if (selectedModule instanceof CapesModule capes
                && (capesPanel.isOccupyingMainWindow() || isPanelVisible())
                && capesPanel.handleKey(keyCode, capes))
            return true;
        if (selectedModule instanceof PlayerIconsModule playerIcons
                && (playerIconsPanel.isOccupyingMainWindow() || isPanelVisible())
                && playerIconsPanel.handleKey(keyCode, playerIcons))
            return true;
        if (selectedModule instanceof CrosshairModule crosshair
                && (crosshairPanel.isOccupyingMainWindow() || isPanelVisible())
                && crosshairPanel.handleKey(keyCode, crosshair))
            return true;
        if (selectedModule instanceof AutoTextModule autoText
                && isPanelVisible()
                && autoTextPanel.handleKey(keyCode, autoText))
            return true;
        if (selectedModule instanceof CustomLPModule customLP
                && isPanelVisible()
                && customLPPanel.handleKey(keyCode, customLP))
            return true;
        if (selectedModule instanceof CustomSkyModule customSky
                && (customSkyPanel.isOccupyingMainWindow() || isPanelVisible())
                && customSkyPanel.handleKey(keyCode, customSky))
            return true;
        if (selectedModule instanceof ArmorChangerModule armorChanger
                && (armorChangerPanel.isOccupyingMainWindow() || isPanelVisible())
                && armorChangerPanel.handleKey(keyCode, armorChanger))
            return true;

        // Escape or Delete: unbind
        if (bindingKeybind != null) {
            // Unbinding writes the fixed constant passed to setKey. Any other key code is stored
            // unchanged, and capture ends either way.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_DELETE)
                bindingKeybind.getModule().setKey(0xA7B8D5B5);
            else
                bindingKeybind.getModule().setKey(keyCode);
            markSettingsEdited();
            bindingKeybind = null;
            return true;
        }

        // A KeyCodeSetting is cleared through its own clear method rather than a constant.
        if (bindingKeyCode != null) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_DELETE)
                bindingKeyCode.clear();
            else
                bindingKeyCode.setKey(keyCode);
            markSettingsEdited();
            bindingKeyCode = null;
            return true;
        }

        // The hex field comes before string editing, though clicking into it already clears
        // editingString.
        if (editingColorHex && handleColorHexKey(keyCode))
            return true;

        // When method_25441() is true, V appends the text from method_1460 to the value. Enter or
        // Escape stop editing, and Backspace removes the last character. Printable characters
        // arrive through method_25400 instead.
        if (editingString != null) {
            if (class_437.method_25441() && keyCode == GLFW.GLFW_KEY_V) {
                String clipboard = class_310.method_1551().field_1774.method_1460();
                if (clipboard != null && !clipboard.isEmpty()) {
                    editingString.setValue(editingString.getValue() + clipboard);
                    markSettingsEdited();
                }
                return true;
            }

            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER || keyCode == GLFW.GLFW_KEY_ESCAPE) {
                editingString = null;
                return true;
            }

            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                String value = editingString.getValue();
                if (!value.isEmpty()) {
                    editingString.setValue(value.substring(0, value.length() - 1));
                    markSettingsEdited();
                }
                return true;
            }

            return true;
        }

        // Search editing mirrors string editing. Each change to the query resets the list scroll
        // to 0, since the visible rows change.
        if (editingModuleSearch) {
            if (class_437.method_25441() && keyCode == GLFW.GLFW_KEY_V) {
                String clipboard = class_310.method_1551().field_1774.method_1460();
                if (clipboard != null && !clipboard.isEmpty()) {
                    moduleSearchQuery = moduleSearchQuery + clipboard;
                    moduleScroll = 0;
                }
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER || keyCode == GLFW.GLFW_KEY_ESCAPE) {
                editingModuleSearch = false;
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (!moduleSearchQuery.isEmpty()) {
                    moduleSearchQuery = moduleSearchQuery.substring(0, moduleSearchQuery.length() - 1);
                    moduleScroll = 0;
                }
                return true;
            }
            return true;
        }

        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Characters follow the same panel-first order as keys.
     */
    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (selectedModule instanceof ItemSwitchModule
                && (itemSwitchPanel.isOccupyingMainWindow() || isPanelVisible())
                && itemSwitchPanel.handleChar(chr))
            return true;
        if (selectedModule instanceof DropSettingsModule
                && (dropSettingsPanel.isOccupyingMainWindow() || isPanelVisible())
                && dropSettingsPanel.handleChar(chr))
            return true;
        if (selectedModule instanceof ChatToggleModule
                && isPanelVisible()
                && chatTogglePanel.handleChar(chr))
            return true;
        if (selectedModule instanceof ConfigProfilesModule
                && isPanelVisible()
                && configProfilesPanel.handleChar(chr))
            return true;
        if (selectedModule instanceof SkinChangerModule
                && (skinChangerPanel.isOccupyingMainWindow() || isPanelVisible())
                && skinChangerPanel.handleChar(chr))
            return true;
        if (selectedModule instanceof CapesModule
                && (capesPanel.isOccupyingMainWindow() || isPanelVisible())
                && capesPanel.handleChar(chr))
            return true;
        if (selectedModule instanceof PlayerIconsModule
                && (playerIconsPanel.isOccupyingMainWindow() || isPanelVisible())
                && playerIconsPanel.handleChar(chr))
            return true;
        if (selectedModule instanceof CrosshairModule
                && (crosshairPanel.isOccupyingMainWindow() || isPanelVisible())
                && crosshairPanel.handleChar(chr))
            return true;
        if (selectedModule instanceof AutoTextModule
                && isPanelVisible()
                && autoTextPanel.handleChar(chr))
            return true;
        if (selectedModule instanceof CustomLPModule customLP
                && isPanelVisible()
                && customLPPanel.handleChar(chr, customLP))
            return true;
        if (selectedModule instanceof CustomSkyModule
                && (customSkyPanel.isOccupyingMainWindow() || isPanelVisible())
                && customSkyPanel.handleChar(chr))
            return true;
        if (selectedModule instanceof ArmorChangerModule
                && (armorChangerPanel.isOccupyingMainWindow() || isPanelVisible())
                && armorChangerPanel.handleChar(chr))
            return true;
        // The hex draft takes characters before the generic string and search fields.
        if (editingColorHex && handleColorHexChar(chr))
            return true;
        // Characters below 32 and character 127 are ignored here but still consumed.
        if (editingString != null) {
            if (chr >= 32 && chr != 127) {
                editingString.setValue(editingString.getValue() + chr);
                markSettingsEdited();
            }
            return true;
        }
        if (editingModuleSearch) {
            if (chr >= 32 && chr != 127) {
                moduleSearchQuery = moduleSearchQuery + chr;
                moduleScroll = 0;
            }
            return true;
        }
        return super.method_25400(chr, modifiers);
    }

    /**
     * The panel shows only while its module would be listed. After typing a search that excludes
     * the selected module, the panel hides but stays selected, and it reappears when the search
     * clears.
     */
    private boolean isPanelVisible() {
        if (customPanelOccupiesMain())
            return false;
        if (selectedModule == null || !hasPanelContent(selectedModule)) {
            return false;
        }
        if (isSearching()) {
            return moduleMatchesSearch(selectedModule);
        }
        return selectedModule.getCategory().ordinal() == activeCategory;
    }

    /**
     * The twelve dedicated types always count as having content; other modules need at least one
     * visible setting.
     */
    private boolean hasPanelContent(Module module) {
        if (module instanceof ItemSwitchModule
                || module instanceof DropSettingsModule
                || module instanceof SkinChangerModule
                || module instanceof CustomSkyModule
                || module instanceof ArmorChangerModule
                || module instanceof ChatToggleModule
                || module instanceof ConfigProfilesModule
                || module instanceof CapesModule
                || module instanceof PlayerIconsModule
                || module instanceof CrosshairModule
                || module instanceof AutoTextModule
                || module instanceof CustomLPModule)
            return true;
        return hasVisibleSettings(module);
    }

    /**
     * Closes the popup and notifies the previous selection's panel via onClose. It then switches
     * the selection, forgets any dragged panel position and notifies the new panel via onOpen.
     * Reselecting the same module runs onClose and then onOpen on the same panel.
     */
    private void openSettingsPanel(Module module) {
        closeColorPopup();
        if (selectedModule instanceof ItemSwitchModule itemSwitch)
            itemSwitchPanel.onClose(itemSwitch);
        if (selectedModule instanceof DropSettingsModule dropSettings)
            dropSettingsPanel.onClose(dropSettings);
        if (selectedModule instanceof ChatToggleModule chatToggle)
            chatTogglePanel.onClose(chatToggle);
        if (selectedModule instanceof ConfigProfilesModule configProfiles)
            configProfilesPanel.onClose(configProfiles);
        if (selectedModule instanceof CapesModule capes)
            capesPanel.onClose(capes);
        if (selectedModule instanceof PlayerIconsModule playerIcons)
            playerIconsPanel.onClose(playerIcons);
        if (selectedModule instanceof CrosshairModule crosshair)
            crosshairPanel.onClose(crosshair);
        if (selectedModule instanceof AutoTextModule autoText)
            autoTextPanel.onClose(autoText);
        if (selectedModule instanceof CustomLPModule customLP)
            customLPPanel.onClose(customLP);
        if (selectedModule instanceof SkinChangerModule skinChanger)
            skinChangerPanel.onClose(skinChanger);
        if (selectedModule instanceof CustomSkyModule customSky)
            customSkyPanel.onClose(customSky);
        if (selectedModule instanceof ArmorChangerModule armorChanger)
            armorChangerPanel.onClose(armorChanger);

        selectedModule = module;
        customPanelX = null;
        customPanelY = null;
        draggingPanel = false;
        instanceSelectedModuleName = module.getName();

        if (module instanceof ItemSwitchModule)
            itemSwitchPanel.onOpen();
        if (module instanceof DropSettingsModule)
            dropSettingsPanel.onOpen();
        if (module instanceof ChatToggleModule)
            chatTogglePanel.onOpen();
        if (module instanceof ConfigProfilesModule)
            configProfilesPanel.onOpen();
        if (module instanceof CapesModule)
            capesPanel.onOpen();
        if (module instanceof PlayerIconsModule)
            playerIconsPanel.onOpen();
        if (module instanceof CrosshairModule)
            crosshairPanel.onOpen();
        if (module instanceof AutoTextModule)
            autoTextPanel.onOpen();
        if (module instanceof CustomLPModule)
            customLPPanel.onOpen();
        if (module instanceof SkinChangerModule)
            skinChangerPanel.onOpen();
        if (module instanceof CustomSkyModule)
            customSkyPanel.onOpen();
        if (module instanceof ArmorChangerModule)
            armorChangerPanel.onOpen();
    }

    /**
     * Performs the same teardown as openSettingsPanel without a new selection. It also clears the
     * stored name, which is why method_25419 captures the selection before calling it.
     */
    private void closeSettingsPanel() {
        closeColorPopup();
        if (selectedModule instanceof ItemSwitchModule itemSwitch)
            itemSwitchPanel.onClose(itemSwitch);
        if (selectedModule instanceof DropSettingsModule dropSettings)
            dropSettingsPanel.onClose(dropSettings);
        if (selectedModule instanceof ChatToggleModule chatToggle)
            chatTogglePanel.onClose(chatToggle);
        if (selectedModule instanceof ConfigProfilesModule configProfiles)
            configProfilesPanel.onClose(configProfiles);
        if (selectedModule instanceof CapesModule capes)
            capesPanel.onClose(capes);
        if (selectedModule instanceof PlayerIconsModule playerIcons)
            playerIconsPanel.onClose(playerIcons);
        if (selectedModule instanceof CrosshairModule crosshair)
            crosshairPanel.onClose(crosshair);
        if (selectedModule instanceof AutoTextModule autoText)
            autoTextPanel.onClose(autoText);
        if (selectedModule instanceof CustomLPModule customLP)
            customLPPanel.onClose(customLP);
        if (selectedModule instanceof SkinChangerModule skinChanger)
            skinChangerPanel.onClose(skinChanger);
        if (selectedModule instanceof CustomSkyModule customSky)
            customSkyPanel.onClose(customSky);
        if (selectedModule instanceof ArmorChangerModule armorChanger)
            armorChangerPanel.onClose(armorChanger);
        selectedModule = null;
        customPanelX = null;
        customPanelY = null;
        draggingPanel = false;
        instanceSelectedModuleName = null;
    }

    private boolean hasVisibleSettings(Module module) {
        for (Setting setting : module.getSettings()) {
            if (setting != null && setting.isVisible())
                return true;
        }
        return false;
    }

    /**
     * VariantPanel.WIDTH is shared by the capes, player icons and skin changer panels. Generic
     * panels use PANEL_WIDTH (150).
     */
    private int panelWidth() {
        if (selectedModule instanceof ItemSwitchModule)
            return ItemSwitchPanel.WIDTH;
        if (selectedModule instanceof DropSettingsModule)
            return DropSettingsPanel.WIDTH;
        if (selectedModule instanceof ChatToggleModule)
            return ChatTogglePanel.WIDTH;
        if (selectedModule instanceof ConfigProfilesModule)
            return ConfigProfilesPanel.WIDTH;
        if (selectedModule instanceof CapesModule)
            return VariantPanel.WIDTH;
        if (selectedModule instanceof PlayerIconsModule)
            return VariantPanel.WIDTH;
        if (selectedModule instanceof CrosshairModule)
            return CrosshairPanel.WIDTH;
        if (selectedModule instanceof AutoTextModule)
            return AutoTextPanel.WIDTH;
        if (selectedModule instanceof CustomLPModule)
            return CustomLPPanel.WIDTH;
        if (selectedModule instanceof SkinChangerModule)
            return VariantPanel.WIDTH;
        if (selectedModule instanceof CustomSkyModule)
            return CustomSkyPanel.WIDTH;
        if (selectedModule instanceof ArmorChangerModule)
            return ArmorChangerPanel.WIDTH;
        return PANEL_WIDTH;
    }

    /**
     * The default x centres the panel over the window: a 310-wide window at x 12 with a 150-wide
     * panel gives 92.
     */
    private int panelX() {
        if (customPanelX != null)
            return customPanelX;
        int pw = panelWidth();
        return windowX + (windowWidth - pw) / 2;
    }

    /**
     * The default position is above the window with a 6 px gap. When there is not enough room, y
     * becomes 0 and the panel overlaps the top of the window: a window at y 24 with a 96 px panel
     * gives 24 - 96 - 6 = -78, so y is 0.
     */
    private int panelY() {
        if (customPanelY != null)
            return customPanelY;
        int ph = computePanelHeight(selectedModule);
        int top = windowY - ph - PANEL_GAP;
        if (top < 0)
            return Math.max(0, top);
        return top;
    }

    /**
     * Generic panel height is the 30 px header plus the visible row heights plus an 8 px bottom
     * margin. Two booleans and a number give 30 + 18 + 18 + 22 + 8 = 96.
     */
    private int computePanelHeight(Module module) {
        if (module instanceof ItemSwitchModule itemSwitch)
            return itemSwitchPanel.computeHeight(itemSwitch);
        if (module instanceof DropSettingsModule dropSettings)
            return dropSettingsPanel.computeHeight(dropSettings);
        if (module instanceof ChatToggleModule chatToggle)
            return chatTogglePanel.computeHeight(chatToggle);
        if (module instanceof ConfigProfilesModule configProfiles)
            return configProfilesPanel.computeHeight(configProfiles);
        if (module instanceof CapesModule capes)
            return capesPanel.computeHeight(capes);
        if (module instanceof PlayerIconsModule playerIcons)
            return playerIconsPanel.computeHeight(playerIcons);
        if (module instanceof CrosshairModule crosshair)
            return crosshairPanel.computeHeight(crosshair);
        if (module instanceof AutoTextModule autoText)
            return autoTextPanel.computeHeight(autoText);
        if (module instanceof CustomLPModule customLP)
            return customLPPanel.computeHeight(customLP);
        if (module instanceof SkinChangerModule skinChanger)
            return skinChangerPanel.computeHeight(skinChanger);
        if (module instanceof CustomSkyModule customSky)
            return customSkyPanel.computeHeight(customSky);
        if (module instanceof ArmorChangerModule armorChanger)
            return armorChangerPanel.computeHeight(armorChanger);
        int rows = 0;
        for (Setting setting : module.getSettings()) {
            if (setting == null || !setting.isVisible())
                continue;
            rows += settingRowHeight(setting);
        }
        return PANEL_HEADER + rows + 8;
    }

    /**
     * Must agree with the row steps in renderSettingsPanel, handlePanelClick and
     * handleSettingsPanelScroll.
     */
    private int settingRowHeight(Setting setting) {
        if (setting instanceof ColorSetting)
            return COLOR_COMPACT_ROW_H;
        if (setting instanceof NumberSetting)
            return 22;
        return 18;
    }

    /**
     * Natural height is the larger of the list (22 px per row plus 8) and the sidebar, plus the 26
     * px header and a 4 px margin. With five categories and three rows, that is max(74, 122) + 30
     * = 152.
     */
    private int computeHeight() {
        int rowsHeight = 0;
        for (Module module : modules) {
            if (!moduleVisibleInList(module))
                continue;
            rowsHeight += 22;
        }
        rowsHeight += visibleConfigProfiles().size() * 22;
        int listHeight = 8 + rowsHeight;
        // The 24 equals the 4 px gap, the 16 px search box and another 4 px gap, which together
        // put categoryListTop 24 px below contentTop.
        int sidebarHeight = 24 + CATEGORIES.length * CATEGORY_ROW + 8;
        return HEADER_HEIGHT + Math.max(listHeight, sidebarHeight) + 4;
    }

    /**
     * Profiles match a search by case-insensitive substring in any tab. With no search, they are
     * listed only under Category.CONFIG. Without a ConfigProfilesModule the list is empty.
     */
    private List<String> visibleConfigProfiles() {
        ConfigProfilesModule module = ConfigProfilesModule.get();
        if (module == null) {
            return List.of();
        }
        List<String> profiles = module.listProfiles();
        if (isSearching()) {
            String q = moduleSearchQuery.trim().toLowerCase(Locale.ROOT);
            List<String> filtered = new ArrayList<>();
            for (String profile : profiles) {
                if (profile.toLowerCase(Locale.ROOT).contains(q)) {
                    filtered.add(profile);
                }
            }
            return filtered;
        }
        if (activeCategory != Category.CONFIG.ordinal()) {
            return List.of();
        }
        return profiles;
    }

    private int contentLeft() {
        return windowX + SIDEBAR_WIDTH;
    }

    private int contentTop() {
        return windowY + HEADER_HEIGHT;
    }

    private int searchBoxX() {
        return windowX + 4;
    }

    private int searchBoxY() {
        return windowY + HEADER_HEIGHT + 4;
    }

    private int searchBoxW() {
        return SIDEBAR_WIDTH - 8;
    }

    private int categoryListTop() {
        return searchBoxY() + SEARCH_HEIGHT + 4;
    }

    /**
     * Whitespace-only text is not a search, so a query of spaces keeps the tab view.
     */
    private boolean isSearching() {
        return moduleSearchQuery != null && !moduleSearchQuery.isBlank();
    }

    /**
     * Uses a case-insensitive substring match on the trimmed query, with Locale.ROOT so the result
     * does not depend on the default locale. For example, ' SKY' matches 'CustomSky'.
     */
    private boolean moduleMatchesSearch(Module module) {
        String q = moduleSearchQuery.trim().toLowerCase(Locale.ROOT);
        return module.getName().toLowerCase(Locale.ROOT).contains(q);
    }

    /**
     * Single filter shared by drawing, clicking, scrolling and computeHeight, so all of them agree
     * on which rows exist.
     */
    private boolean moduleVisibleInList(Module module) {
        if (isSearching()) {
            return moduleMatchesSearch(module);
        }
        return module.getCategory().ordinal() == activeCategory;
    }

    /**
     * Dedicated panels handle their own scrolling, so this returns false for them. For generic
     * panels it walks the rows using settingRowHeight and changes the number under the cursor by
     * amount times step; step 0.5 with one unit up adds 0.5. setValue receives the raw result.
     */
    private boolean handleSettingsPanelScroll(double mouseX, double mouseY, double amount) {
        if (selectedModule instanceof ItemSwitchModule
                || selectedModule instanceof DropSettingsModule
                || selectedModule instanceof ChatToggleModule
                || selectedModule instanceof ConfigProfilesModule
                || selectedModule instanceof CapesModule
                || selectedModule instanceof PlayerIconsModule
                || selectedModule instanceof CrosshairModule
                || selectedModule instanceof AutoTextModule
                || selectedModule instanceof CustomLPModule
                || selectedModule instanceof SkinChangerModule
                || selectedModule instanceof CustomSkyModule
                || selectedModule instanceof ArmorChangerModule)
            return false;
        int panelX = panelX(), panelY = panelY(), pw = panelWidth();
        int y = panelY + PANEL_HEADER;
        for (Setting setting : selectedModule.getSettings()) {
            if (setting == null || !setting.isVisible())
                continue;
            if (setting instanceof NumberSetting number) {
                if (isInBounds(mouseX, mouseY, panelX + 6, y, pw - 12, 22)) {
                    double step = number.getStep();
                    double next = number.getValue() + amount * step;
                    number.setValue(next);
                    markSettingsEdited();
                    return true;
                }
                y += 22;
            } else
                y += settingRowHeight(setting);
        }
        return false;
    }

    /**
     * Snaps to a step. The offset along the track, bounded to 0..trackWidth, becomes a fraction
     * and then the nearest step index above min. With min 0, max 10, step 0.5, a 130 px track and
     * offset 50: pct ≈ 0.385, totalSteps 20, index round(7.69) = 8, value 4.0. totalSteps is at
     * least 1.
     */
    private void updateSliderClick(NumberSetting setting, int mouseX, int trackX, int trackWidth) {
        double clamped = class_3532.method_15340(mouseX - trackX, 0, trackWidth);
        double pct = clamped / trackWidth;
        double step = setting.getStep();
        double min = setting.getMin();
        double max = setting.getMax();
        int totalSteps = Math.max(1, (int) Math.round((max - min) / step));
        int stepIndex = (int) Math.round(pct * totalSteps);
        stepIndex = class_3532.method_15340(stepIndex, 0, totalSteps);
        setting.setValue(min + stepIndex * step);
        markSettingsEdited();
    }

    /**
     * Dragging uses the same snapping as the first press.
     */
    private void updateSliderDrag(NumberSetting setting, int mouseX, int trackX, int trackWidth) {
        updateSliderClick(setting, mouseX, trackX, trackWidth);
    }

    /**
     * The comparisons are strict, so the edges count as outside: for x 10 and w 20, only a mouseX
     * above 10 and below 30 is inside.
     */
    private static boolean isInBounds(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX > x && mouseX < x + w && mouseY > y && mouseY < y + h;
    }

    /**
     * True while one of the eight page-capable panels fills the main window. The list and the
     * settings panel are then hidden, and isPanelVisible returns false.
     */
    private boolean customPanelOccupiesMain() {
        return (selectedModule instanceof ItemSwitchModule && itemSwitchPanel.isOccupyingMainWindow())
                || (selectedModule instanceof DropSettingsModule && dropSettingsPanel.isOccupyingMainWindow())
                || (selectedModule instanceof SkinChangerModule && skinChangerPanel.isOccupyingMainWindow())
                || (selectedModule instanceof CapesModule && capesPanel.isOccupyingMainWindow())
                || (selectedModule instanceof PlayerIconsModule && playerIconsPanel.isOccupyingMainWindow())
                || (selectedModule instanceof CustomSkyModule && customSkyPanel.isOccupyingMainWindow())
                || (selectedModule instanceof CrosshairModule && crosshairPanel.isOccupyingMainWindow())
                || (selectedModule instanceof ArmorChangerModule && armorChangerPanel.isOccupyingMainWindow());
    }

    /**
     * True while any text field is focused: the main search, a dedicated panel's search, or
     * another dedicated panel's text field. It is used here only to keep editingString across a
     * click.
     */
    private boolean customPanelEditingSearch() {
        return editingModuleSearch
                || itemSwitchPanel.isEditingSearch()
                || dropSettingsPanel.isEditingSearch()
                || skinChangerPanel.isEditingSearch()
                || customSkyPanel.isEditingSearch()
                || capesPanel.isEditingSearch()
                || playerIconsPanel.isEditingSearch()
                || armorChangerPanel.isEditingSearch()
                || chatTogglePanel.isEditingText()
                || crosshairPanel.isEditingText()
                || configProfilesPanel.isEditingText()
                || autoTextPanel.isEditingText()
                || customLPPanel.isEditingText();
    }
}
