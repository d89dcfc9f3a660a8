/*
 * Renders the four equipment slots in ARMOR_SLOTS in one of two styles. The vanilla style draws a
 * strip cut from the hotbar texture and placed left of the hotbar. The custom style draws a row of
 * icons at a user-set position and scale. render hides the element when there is no player or
 * world or either client check fails, wraps drawing in VisualRatioModule's UI stretch, and picks
 * the style from the Vanilla setting. Only the custom style records HudBounds, which together with
 * setHudPosition and the scale accessors lets a drag handler move and resize it.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.DraggableHudElement;
import zenvera.x_x.util.HudBounds;

import net.minecraft.class_1304;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_332;

public final class ArmorHudModule extends zenvera.x_x.module.Module implements DraggableHudElement {
    private static final class_2960 HOTBAR_TEXTURE = class_2960.method_60656("hud/hotbar");
    private static final int HOTBAR_TEX_WIDTH = 182;
    private static final int HOTBAR_TEX_HEIGHT = 22;
    private static final int OFFHAND_WIDGET_WIDTH = 29;
    private static final int OFFHAND_HOTBAR_GAP = 7;

    private static final class_1304[] ARMOR_SLOTS = {
            class_1304.field_6169,
            class_1304.field_6174,
            class_1304.field_6172,
            class_1304.field_6166
    };

    /**
     * Indexed by the number of drawn slots (0..4): each slot adds 20 pixels plus a 2-pixel frame,
     * and END_CAP_BY_COUNT gives how many pixels to copy from each end of the hotbar texture.
     */
    private static final int[] BAR_WIDTH_BY_COUNT = {0, 22, 42, 62, 82};
    private static final int[] END_CAP_BY_COUNT = {0, 7, 12, 12, 12};

    /**
     * Set by the constructor, so get returns the most recently constructed module.
     */
    private static ArmorHudModule instance;

    private final BooleanSetting vanilla = new BooleanSetting("Vanilla", false);
    private final NumberSetting x = new NumberSetting("X", 6, 0, 10000, 0, () -> false);
    private final NumberSetting y = new NumberSetting("Y", 80, 0, 10000, 0, () -> false);
    private final NumberSetting scale = new NumberSetting("Icon Scale", 80.0, 40.0, 150.0, 0, () -> !vanilla
            .getValue());
    private final NumberSetting spacing = new NumberSetting("Icon Spacing", 2, 0, 20, 0, () -> !vanilla.getValue());
    private final BooleanSetting showDurability = new BooleanSetting("Show Durability", true);
    private final BooleanSetting showEmptySlots = new BooleanSetting("Show Empty Slots", true);
    /**
     * Reused every frame by fillVanillaStacks; only the first count entries it returns are
     * current.
     */
    private final class_1799[] vanillaStacks = new class_1799[ARMOR_SLOTS.length];

    /**
     * The four cached fields hold the last values passed to setBounds, with MIN_VALUE meaning none
     * yet.
     */
    private HudBounds bounds;
    private int cachedBoundsX = Integer.MIN_VALUE;
    private int cachedBoundsY = Integer.MIN_VALUE;
    private int cachedBoundsW = Integer.MIN_VALUE;
    private int cachedBoundsH = Integer.MIN_VALUE;

    public ArmorHudModule() {
        super("ArmorHUD", Category.HUD, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static ArmorHudModule get() {
        return instance;
    }

    public boolean isVanilla() {
        return vanilla.getValue();
    }

    @Override
    public void onRender(class_332 context, float tickDelta) {
        render(context);
    }

    public void render(class_332 context) {
        // Clearing bounds on every hidden path keeps getHudBounds from reporting a stale box.
        if (!isEnabled() || mc.field_1724 == null || mc.field_1687 == null) {
            bounds = null;
            return;
        }

        if (mc.field_1690.field_1842) {
            bounds = null;
            return;
        }

        if (mc.field_1724.method_7325()) {
            bounds = null;
            return;
        }

        // The finally block pops the stretch only if it was pushed, even when drawing throws.
        boolean stretched = VisualRatioModule.pushUiStretch(context.method_51448());
        try {
            if (vanilla.getValue()) {
                renderVanilla(context);
            } else {
                renderCustom(context);
            }
        } finally {
            if (stretched) {
                VisualRatioModule.popUiStretch(context.method_51448());
            }
        }
    }

    private void renderVanilla(class_332 context) {
        int slotCount = fillVanillaStacks();
        if (slotCount == 0) {
            return;
        }

        int height = mc.method_22683().method_4502();
        // 91 is half the 182-pixel hotbar texture, so the hotbar is centered on the reported
        // width.
        int hotbarLeft = mc.method_22683().method_4486() / 2 - 91;
        int hotbarY = height - HOTBAR_TEX_HEIGHT;

        // With an offhand item and the arm setting equal to field_6183, the 29-pixel offhand
        // widget sits left of the hotbar and the strip moves past it; at width 640 with four
        // slots, armorX is 229 - 29 - 7 - 82 = 111.
        boolean offhandOnLeft = !mc.field_1724.method_6079().method_7960()
                && mc.field_1724.method_6068() == class_1306.field_6183;
        int anchorLeft = offhandOnLeft ? hotbarLeft - OFFHAND_WIDGET_WIDTH : hotbarLeft;

        int barWidth = BAR_WIDTH_BY_COUNT[slotCount];
        int armorX = anchorLeft - OFFHAND_HOTBAR_GAP - barWidth;
        int itemY = height - 19;

        boolean durability = showDurability.getValue();
        drawHotbarSegment(context, armorX, hotbarY, slotCount);

        // Empty stacks kept by Show Empty Slots still occupy a cell of the strip but draw no item.
        for (int i = 0; i < slotCount; i++) {
            class_1799 stack = vanillaStacks[i];
            if (stack.method_7960()) {
                continue;
            }

            // Cells are 20 pixels apart, inset 3 pixels from the strip's left edge.
            int itemX = armorX + 3 + i * 20;
            context.method_51427(stack, itemX, itemY);
            if (durability) {
                context.method_51431(mc.field_1772, stack, itemX, itemY);
            }
        }
    }

    /**
     * Compacts the slots into vanillaStacks in ARMOR_SLOTS order, dropping empty stacks unless
     * Show Empty Slots is on, and returns how many were stored (0..4).
     */
    private int fillVanillaStacks() {
        boolean keepEmpty = showEmptySlots.getValue();
        int count = 0;
        for (class_1304 slot : ARMOR_SLOTS) {
            class_1799 stack = mc.field_1724.method_6118(slot);
            if (!stack.method_7960() || keepEmpty) {
                vanillaStacks[count++] = stack;
            }
        }
        return count;
    }

    /**
     * Three-slice draw: a left cap from the texture start, a middle from just after it, and a
     * right cap from the texture end, so both hotbar borders survive any width; with three slots,
     * width 62 and cap 12 give a 38-pixel middle from u 12 and a right cap from u 170.
     */
    private void drawHotbarSegment(class_332 context, int x, int y, int slotCount) {
        int barWidth = BAR_WIDTH_BY_COUNT[slotCount];
        int endCap = END_CAP_BY_COUNT[slotCount];
        int midW = barWidth - endCap * 2;

        drawHotbarRegion(context, 0, x, y, endCap);
        if (midW > 0) {
            drawHotbarRegion(context, endCap, x + endCap, y, midW);
        }
        drawHotbarRegion(context, HOTBAR_TEX_WIDTH - endCap, x + barWidth - endCap, y, endCap);
    }

    private static void drawHotbarRegion(class_332 context, int u, int x, int y, int width) {
        if (width <= 0) {
            return;
        }
        context.method_52708(HOTBAR_TEXTURE, HOTBAR_TEX_WIDTH, HOTBAR_TEX_HEIGHT, u, 0, x, y, width, HOTBAR_TEX_HEIGHT);
    }

    private void renderCustom(class_332 context) {
        // The setting is a percent. A scale more than 0.001 from 1.0 is drawn through a pushed,
        // translated and scaled matrix at 0, 0, which keeps fractional positions and sizes;
        // otherwise x is rounded and drawn directly.
        float iconScale = (float) (scale.getValue() / 100.0);
        int itemSpacing = spacing.getValueInt();
        int drawX = x.getValueInt();
        int drawY = y.getValueInt();
        boolean durability = showDurability.getValue();
        boolean empties = showEmptySlots.getValue();
        boolean scaled = Math.abs(iconScale - 1.0f) > 0.001f;

        // With scale 80 and spacing 2, step is 12.8 + 2 = 14.8 and the row is 4 * 12.8 + 3 * 2 =
        // 57.2 wide, giving bounds of 57 by 13.
        float step = 16.0f * iconScale + itemSpacing;
        float totalWidth = ARMOR_SLOTS.length * 16.0f * iconScale + (ARMOR_SLOTS.length - 1) * itemSpacing;
        float totalHeight = 16.0f * iconScale;

        for (int i = 0; i < ARMOR_SLOTS.length; i++) {
            class_1799 stack = mc.field_1724.method_6118(ARMOR_SLOTS[i]);
            float iconX = drawX + i * step;

            // Empty slots get a translucent dark fill and a lighter 16-unit outline, scaled like
            // the icons.
            if (stack.method_7960()) {
                if (!empties) {
                    continue;
                }

                if (scaled) {
                    context.method_51448().method_22903();
                    context.method_51448().method_46416(iconX, drawY, 0.0f);
                    context.method_51448().method_22905(iconScale, iconScale, 1.0f);
                    context.method_25294(0, 0, 16, 16, 0x30000000);
                    context.method_49601(0, 0, 16, 16, 0x40FFFFFF);
                    context.method_51448().method_22909();
                } else {
                    int ix = Math.round(iconX);
                    context.method_25294(ix, drawY, ix + 16, drawY + 16, 0x30000000);
                    context.method_49601(ix, drawY, 16, 16, 0x40FFFFFF);
                }
                continue;
            }

            if (scaled) {
                context.method_51448().method_22903();
                context.method_51448().method_46416(iconX, drawY, 0.0f);
                context.method_51448().method_22905(iconScale, iconScale, 1.0f);
                context.method_51427(stack, 0, 0);
                if (durability) {
                    context.method_51431(mc.field_1772, stack, 0, 0);
                }
                context.method_51448().method_22909();
            } else {
                int ix = Math.round(iconX);
                context.method_51427(stack, ix, drawY);
                if (durability) {
                    context.method_51431(mc.field_1772, stack, ix, drawY);
                }
            }
        }

        // Bounds span all four positions even when empty slots are skipped, and are at least 1 by
        // 1.
        int bw = Math.max(1, Math.round(totalWidth));
        int bh = Math.max(1, Math.round(totalHeight));
        setBounds(drawX, drawY, bw, bh);
    }

    /**
     * Keeps the existing HudBounds when nothing changed; after bounds was cleared, a new one is
     * built even if the cached numbers match.
     */
    private void setBounds(int bx, int by, int bw, int bh) {
        if (bounds != null && cachedBoundsX == bx && cachedBoundsY == by && cachedBoundsW == bw && cachedBoundsH == bh) {
            return;
        }
        cachedBoundsX = bx;
        cachedBoundsY = by;
        cachedBoundsW = bw;
        cachedBoundsH = bh;
        bounds = new HudBounds(bx, by, bw, bh);
    }

    @Override
    public boolean isHudElementVisible() {
        // Mirrors the hide checks in render and also requires the custom style, the only one that
        // sets bounds.
        return isEnabled()
                && !vanilla.getValue()
                && mc.field_1724 != null
                && mc.field_1687 != null
                && !mc.field_1690.field_1842
                && !mc.field_1724.method_7325();
    }

    @Override
    public HudBounds getHudBounds() {
        return bounds;
    }

    @Override
    public void setHudPosition(int x, int y) {
        this.x.setValue(x);
        this.y.setValue(y);
    }

    @Override
    public float getHudScalePercent() {
        return scale.getValueFloat();
    }

    @Override
    public void setHudScalePercent(float percent) {
        scale.setValue(percent);
    }

    /**
     * These limits match the Icon Scale setting's 40..150 range.
     */
    @Override
    public float getMinHudScalePercent() {
        return 40.0f;
    }

    @Override
    public float getMaxHudScalePercent() {
        return 150.0f;
    }
}
