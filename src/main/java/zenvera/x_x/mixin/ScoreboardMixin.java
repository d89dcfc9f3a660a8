package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.NickHiderModule;
import zenvera.x_x.module.impl.ScoreboardModule;
import zenvera.x_x.util.CustomLPHelper;
import zenvera.x_x.util.NickHiderHelper;
import zenvera.x_x.util.RoundedRectRenderer;
import zenvera.x_x.util.ScoreboardTracker;

import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Per-instance fields hold state for one scoreboard render only: HEAD sets them and TAIL clears
 * them. Fills and texts drawn between the two hooks read them.
 */
@Mixin(class_329.class)
public abstract class ScoreboardMixin {

    // Статическое поле для трекинга ширины скорборда
    @Unique
    private static int x_x$trackedScoreboardWidth = 0;

    // Трекинг фоновых заливок скорборда (счетчик для определения первой заливки)
    @Unique
    private int x_x$scoreboardFillCount = 0;

    // Трекинг минимальной Y (самая верхняя строка)
    @Unique
    private int x_x$scoreboardMinY = Integer.MAX_VALUE;

    // Трекинг максимальной Y (самая нижняя строка)
    @Unique
    private int x_x$scoreboardMaxY = Integer.MIN_VALUE;

    // Флаг активности nickhider для текущего рендера скорборда
    @Unique
    private boolean x_x$nickHiderActive = false;

    // Оригинальное имя игрока (для замены)
    @Unique
    private String x_x$nickPlayerName = null;

    // Кастомное имя для замены
    @Unique
    private String x_x$nickCustomName = null;

    // Флаги для стилизации скорборда текущего кадра
    @Unique
    private boolean x_x$scoreboardNoBackground = false;
    @Unique
    private boolean x_x$scoreboardRounded = false;
    @Unique
    private boolean x_x$scoreboardHideNumbers = false;
    @Unique
    private boolean x_x$scoreboardTextShadow = false;

    // Флаг - применен ли трансформ offset/scale
    @Unique
    private boolean x_x$scoreboardTranslated = false;

    // Рект скорборда предыдущего кадра (для rounded fill)
    @Unique
    private int x_x$previousScoreboardX = 0;
    @Unique
    private int x_x$previousScoreboardY = 0;
    @Unique
    private int x_x$previousScoreboardWidth = 0;
    @Unique
    private int x_x$previousScoreboardHeight = 0;
    @Unique
    private int x_x$previousBackgroundColor = 0x4D000000;


    /**
     * Начинает отрисовку скорборда — сбрасывает счетчики и проверяет настройку (offset/scale/fill)
     */
    @Inject(method = "method_1757(Lnet/minecraft/class_332;Lnet/minecraft/class_266;)V", at = @At("HEAD"), cancellable = true)
    private void x_x$onScoreboardRenderStart(class_332 context, class_266 objective, CallbackInfo ci) {
        // MAX and MIN start values make the first fill set both bounds.
        x_x$scoreboardFillCount = 0;
        x_x$scoreboardMinY = Integer.MAX_VALUE;
        x_x$scoreboardMaxY = Integer.MIN_VALUE;
        // Сбрасываем границы скорборда
        ScoreboardTracker.reset();
        // Сбрасываем отслеживаемую ширину на каждый кадр
        x_x$trackedScoreboardWidth = 0;

        // Сбрасываем topY (выставится при первом fill, если скорборд есть)
        ScoreboardTracker.setTopY(0);

        ScoreboardModule module = ScoreboardModule.get();
        // Cancelling at HEAD skips the TAIL hook, so this must stay before any push or nick state
        // is set.
        if (module != null && module.isEnabled() && !module.isShown()) {
            ci.cancel();
            return;
        }

        boolean hasOffset = module != null && module.isEnabled() &&
                (module.getXOffset() != 0 || module.getYOffset() != 0);
        float scaleFactor = (module != null && module.isEnabled()) ? module.getScaleFactor() : 1.0f;
        // Scales within 0.001 of 1, such as 0.9995, count as no scale.
        boolean hasScale = Math.abs(scaleFactor - 1.0f) > 0.001f;

        x_x$scoreboardTranslated = hasOffset || hasScale;
        if (x_x$scoreboardTranslated) {
            // Paired with the pop in the TAIL hook, which runs only while this flag is true.
            // Reaching here implies an enabled non-null module, because the scale is 1.0
            // otherwise.
            context.method_51448().method_22903();
            // offset
            context.method_51448().method_46416(module.getXOffset(), module.getYOffset(), 0f);
            // scale относительно левого верхнего угла предыдущего скорборда
            if (hasScale && x_x$previousScoreboardWidth > 0 && x_x$previousScoreboardHeight > 0) {
                // Translate, scale, translate back scales around the previous frame's top-left
                // corner. With the corner at (300, 50) and scale 2, a point at (310, 60) lands at
                // (320, 70).
                context.method_51448().method_46416(x_x$previousScoreboardX, x_x$previousScoreboardY, 0f);
                context.method_51448().method_22905(scaleFactor, scaleFactor, 1f);
                context.method_51448().method_46416(-x_x$previousScoreboardX, -x_x$previousScoreboardY, 0f);
            } else if (hasScale) {
                context.method_51448().method_22905(scaleFactor, scaleFactor, 1f);
            }
        }

        x_x$scoreboardNoBackground = module != null && module.isEnabled() && module.isNoBackground();
        x_x$scoreboardRounded = module != null && module.isEnabled() && module.isRounded();
        x_x$scoreboardHideNumbers = module != null && module.isEnabled() && !module.isShowNumbers();
        x_x$scoreboardTextShadow = module != null && module.isEnabled() && module.isTextShadow();

        // Rounded fill: рисуем по ректу предыдущего кадра до остальных fills. При noBackground skip.
        if (x_x$scoreboardRounded && !x_x$scoreboardNoBackground
                && x_x$previousScoreboardWidth > 0 && x_x$previousScoreboardHeight > 0) {
            // This frame's rect is known only after its fills run, so the rect from the previous
            // frame is used. Nothing is drawn on the first frame or while no bounds have been
            // recorded.
            RoundedRectRenderer.draw(context,
                    x_x$previousScoreboardX, x_x$previousScoreboardY,
                    x_x$previousScoreboardWidth, x_x$previousScoreboardHeight,
                    6, x_x$previousBackgroundColor);
        }
        NickHiderModule nickHider = NickHiderModule.get();
        if (nickHider != null && nickHider.isEnabled()) {
            String customName = nickHider.getCustomName();
            if (customName != null && !customName.isEmpty()) {
                // The early return keeps the nick state. It is active only with a non-empty custom
                // name and an existing player.
                var client = class_310.method_1551();
                class_746 player = client.field_1724;
                if (player != null) {
                    x_x$nickHiderActive = true;
                    x_x$nickPlayerName = player.method_5477().getString();
                    x_x$nickCustomName = customName;
                    return;
                }
            }
        }
        x_x$nickHiderActive = false;
        x_x$nickPlayerName = null;
        x_x$nickCustomName = null;
    }

    /**
     * Конец отрисовки скорборда — зафиксировать границы и откатить transform.
     */
    @Inject(method = "method_1757(Lnet/minecraft/class_332;Lnet/minecraft/class_266;)V", at = @At("TAIL"))
    private void x_x$onScoreboardRenderEnd(class_332 context, class_266 objective, CallbackInfo ci) {
        if (ScoreboardTracker.hasBounds()) {
            x_x$previousScoreboardX = ScoreboardTracker.getScoreboardX();
            x_x$previousScoreboardY = ScoreboardTracker.getMinY();
            x_x$previousScoreboardWidth = ScoreboardTracker.getScoreboardWidth();
            // Height is maxY minus minY. A frame without bounds keeps the older rect.
            x_x$previousScoreboardHeight = ScoreboardTracker.getMaxY() - ScoreboardTracker.getMinY();
        }
        if (x_x$scoreboardTranslated) {
            context.method_51448().method_22909();
            x_x$scoreboardTranslated = false;
        }
        x_x$nickHiderActive = false;
        x_x$nickPlayerName = null;
        x_x$nickCustomName = null;
    }

    @Redirect(method = "method_55440", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_25294(IIIII)V"))
    private void x_x$redirectScoreboardFill(class_332 context, int x1, int y1, int x2, int y2, int color) {
        // Post-increment, so the first fill of a frame sees 0.
        int fillCount = x_x$scoreboardFillCount++;

        // Запоминаем оригинальный цвет для rounded fill в следующем кадре
        if (fillCount == 0) {
            // Stored before any alpha stripping, so the rounded fill keeps the original colour.
            x_x$previousBackgroundColor = color;
        }

        // Трекинг ширины: берём максимальную
        int currentWidth = x2 - x1;
        // The field is static and reset at every render start; it ends up holding the widest fill
        // of the frame.
        if (x_x$trackedScoreboardWidth == 0 || currentWidth > x_x$trackedScoreboardWidth) {
            x_x$trackedScoreboardWidth = currentWidth;
            ScoreboardTracker.setTrackedWidth(x_x$trackedScoreboardWidth);
        }

        // Первый fill (FILL_COUNT==0) — это заголовок, запоминаем его Y
        if (fillCount == 0) {
            ScoreboardTracker.setTopY(y1);
        }

        // Трекинг границ скорборда
        if (y1 < x_x$scoreboardMinY) {
            x_x$scoreboardMinY = y1;
            // X and width come from the topmost fill, not the widest one.
            ScoreboardTracker.setScoreboardX(x1);
            ScoreboardTracker.setScoreboardWidth((x2 - x1));
            ScoreboardTracker.setMinY(y1);
        }
        if (y2 > x_x$scoreboardMaxY) {
            x_x$scoreboardMaxY = y2;
            ScoreboardTracker.setMaxY(y2);
        }

        // Убираем альфу цвета (делаем полностью прозрачным)
        if (x_x$scoreboardNoBackground) {
            // Clears only the alpha byte: 0x4D112233 becomes 0x00112233.
            color = color & 0x00FFFFFF;
        }

        // Rounded: оригинальный rect заменяется на rounded (нарисован в начале рендера)
        if (x_x$scoreboardRounded) {
            // Bounds and width were already tracked above, so the next frame's rounded rect still
            // has data.
            return;
        }

        context.method_51739(class_1921.method_51784(), x1, y1, x2, y2, color);
    }


    @Redirect(method = "method_55440", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_51439(Lnet/minecraft/class_327;Lnet/minecraft/class_2561;IIIZ)I"))
    private int x_x$redirectScoreboardText(class_332 context, class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        String textString = text.getString();

        // Скрываем счёт (цифры справа)
        if (x_x$scoreboardHideNumbers && x_x$isNumericScore(textString)) {
            // Returns 0 in place of the draw call's result and draws nothing.
            return 0;
        }

        if (x_x$nickHiderActive && textString.contains(x_x$nickPlayerName)) {
            // Заменяем имя игрока на кастомное
            text = NickHiderHelper.replacePlayerNameOnly(text, x_x$nickPlayerName, x_x$nickCustomName);
        }
        // CustomLP: заменяем локальный префикс в скорборде
        text = CustomLPHelper.replaceLocalPrefix(text);

        // The setting can force a shadow on but never turns off a shadow the caller asked for.
        return context.method_51439(textRenderer, text, x, y, color, x_x$scoreboardTextShadow || shadow);
    }

    /**
     * Проверка, является ли строка в скорборде числом.
     */
    @Unique
    private static boolean x_x$isNumericScore(String text) {
        // "§c12", "-5" and "1§a2" count as numbers. "-", "§7", "12a" and "12 " do not.
        if (text == null || text.isEmpty()) return false;
        int i = 0;
        int len = text.length();
        // пропускаем префикс стилей (§X) и пробелы
        while (i < len) {
            char c = text.charAt(i);
            if (c == '§' && i + 1 < len) {
                i += 2;
            } else if (c == ' ' || c == '\t') {
                i++;
            } else {
                break;
            }
        }
        if (i >= len) return false;
        int start = i;
        // опциональный минус для отрицательных чисел
        if (text.charAt(i) == '-') i++;
        if (i >= len) return false;
        // цифры (со стилями §X между ними)
        while (i < len) {
            char c = text.charAt(i);
            if (c == '§' && i + 1 < len) {
                // Together with the increment at the end of the loop, this skips both the section
                // sign and the code character after it.
                i++; // пропускаем код стиля
            } else if (c >= '0' && c <= '9') {
                // цифра — OK, продолжаем
            } else {
                return false; // не цифра → не чисто числовая строка
            }
            i++;
        }
        return i > start;
    }
}
