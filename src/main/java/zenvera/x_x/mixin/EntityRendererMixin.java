package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.NameOptimizerModule;
import zenvera.x_x.module.impl.NameTweaksModule;
import zenvera.x_x.module.impl.NickHiderModule;
import zenvera.x_x.util.CustomLPHelper;
import zenvera.x_x.util.NickHiderHelper;
import zenvera.x_x.util.PingDisplayUtil;
import zenvera.x_x.util.PlayerBadges;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_640;
import net.minecraft.class_897;
import net.minecraft.class_898;
import net.minecraft.class_9064;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Personalizza il rendering delle entity labels (nametags).
 * Rimuove sfondo, mostra ping.
 */
@Mixin(class_897.class)
public abstract class EntityRendererMixin<T extends class_1297> {

    @Shadow @Final protected class_898 field_4676;

    @Shadow
    public abstract class_327 method_3932();

    /**
     * Valid only during one call of method_3926: set at HEAD and cleared at RETURN.
     * x_x$renderPingAboveName reads it at HEAD, so it relies on this injector having set it first.
     */
    @Unique
    private boolean x_x$nameOptimizerActive = false;

    @Inject(method = "method_3926", at = @At("HEAD"))
    private void x_x$markNameOptimizerActive(T entity, class_2561 text, class_4587 matrices, class_4597 vertexConsumers, int light, float tickDelta, CallbackInfo ci) {
        // Non-players always reset the flag, so a value left by a previous player label cannot
        // leak into this one.
        if (!(entity instanceof class_1657)) {
            x_x$nameOptimizerActive = false;
            return;
        }

        NameOptimizerModule nameOptimizer = NameOptimizerModule.get();
        x_x$nameOptimizerActive = nameOptimizer != null && nameOptimizer.isEnabled();
    }

    @Inject(method = "method_3926", at = @At("RETURN"))
    private void x_x$clearNameOptimizerActive(T entity, class_2561 text, class_4587 matrices, class_4597 vertexConsumers, int light, float tickDelta, CallbackInfo ci) {
        x_x$nameOptimizerActive = false;
    }

    /**
     * Index 8 is the first of the two trailing ints in the descriptor, the same slot that receives
     * bgColor in the calls below. require = 0 lets the mixin apply even if no matching call is
     * found.
     */
    @ModifyArg(
        method = "method_3926",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_327;method_30882(Lnet/minecraft/class_2561;FFIZLorg/joml/Matrix4f;Lnet/minecraft/class_4597;Lnet/minecraft/class_327$class_6415;II)I"
        ),
        index = 8,
        require = 0
    )
    private int x_x$removeNameTagBackground(int originalBackgroundColor) {
        return x_x$nameOptimizerActive ? 0 : originalBackgroundColor;
    }

    /**
     * Renderizza il ping sopra il nametag (riga separata).
     */
    @Inject(method = "method_3926", at = @At("HEAD"), cancellable = true)
    private void x_x$renderPingAboveName(T entity, class_2561 text, class_4587 matrices, class_4597 vertexConsumers, int light, float tickDelta, CallbackInfo ci) {
        if (!(entity instanceof class_1657 player)) return;

        NameTweaksModule nameTweaks = NameTweaksModule.get();
        if (nameTweaks == null || !nameTweaks.isNameTagPingEnabled() || !nameTweaks.isNameTagPingAboveEnabled()) return;

        class_310 client = class_310.method_1551();
        if (client == null || client.field_1772 == null) return;

        // The label goes through the same resolution as x_x$modifyLabelText (F5 fallback,
        // nickname, prefix, badges) before being drawn here.
        class_2561 baseText = x_x$resolveBaseLabelText(entity, player, text, client);
        if (baseText == null || baseText.getString().isEmpty()) return;

        int ping = x_x$getPing(player, client);
        if (ping < 0) return;

        // Apply the ping only to the primary name line; secondary labels such as
        // health rows keep the default vanilla rendering.
        if (!x_x$isPrimaryNameLabel(baseText.getString(), player)) return;

        double distanceSq = this.field_4676.method_23168(entity);
        // Compared squared: 64 * 64 = 4096, i.e. 64 blocks.
        if (distanceSq > 64 * 64) return; // 64 blocks max

        class_243 attachment = entity.method_56072().method_55675(class_9064.field_47745, 0, entity.method_5705(tickDelta));
        if (attachment == null) return;

        class_2561 pingText = x_x$createPingText(ping, nameTweaks);
        boolean seeThrough = !entity.method_21751(); // isSneaky
        // Text y grows downward, and the negative y scale below flips it. So -10 moves both lines
        // up by 10 * 0.025 = 0.25 blocks.
        int lineYOffset = "deadmau5".equals(baseText.getString()) ? -10 : 0;
        class_327 textRenderer = this.method_3932();

        float mainX = -textRenderer.method_27525(baseText) / 2.0F;
        float pingX = -textRenderer.method_27525(pingText) / 2.0F;
        // The ping line sits at the module offset relative to the name line, which stays at
        // lineYOffset.
        float pingY = lineYOffset + nameTweaks.getPingAboveOffset();
        float mainY = lineYOffset;

        matrices.method_22903();
        matrices.method_22904(attachment.field_1352, attachment.field_1351 + 0.5, attachment.field_1350);
        matrices.method_22907(this.field_4676.method_24197());
        // 0.025 means 40 text units per block; the negative y scale turns text y-down into world
        // y-up.
        matrices.method_22905(0.025F, -0.025F, 0.025F);

        Matrix4f matrix4f = matrices.method_23760().method_23761();
        // The float times 255 becomes the top byte of the colour, e.g. 0.25 gives 63, i.e.
        // 0x3F000000. With the name optimizer active there is no background at all.
        int bgColor = x_x$nameOptimizerActive ? 0 : (int)(client.field_1690.method_19343(0.25f) * 255.0f) << 24;
        class_327.class_6415 firstLayer = seeThrough ? class_327.class_6415.field_33994 : class_327.class_6415.field_33993;

        // First pass: faint white (alpha 0x20) with the background, in field_33994 when
        // seeThrough, otherwise field_33993. Ping is drawn before the name.
        textRenderer.method_30882(pingText, pingX, pingY, 0x20FFFFFF, false, matrix4f, vertexConsumers, firstLayer, bgColor, light);
        textRenderer.method_30882(baseText, mainX, mainY, 0x20FFFFFF, false, matrix4f, vertexConsumers, firstLayer, bgColor, light);

        // Only seeThrough labels get a second, opaque pass in field_33993 with no background over
        // the faint one.
        if (seeThrough) {
            textRenderer.method_30882(pingText, pingX, pingY, 0xFFFFFFFF, false, matrix4f, vertexConsumers, class_327.class_6415.field_33993, 0, light);
            textRenderer.method_30882(baseText, mainX, mainY, 0xFFFFFFFF, false, matrix4f, vertexConsumers, class_327.class_6415.field_33993, 0, light);
        }

        matrices.method_22909();
        // Cancelling suppresses the vanilla label; this path has already drawn both lines.
        ci.cancel();
    }

    /**
     * Costruisce il testo da renderizzare usando il parametro text fornito.
     * Se stiamo guardando il proprio nametag (f5 mode) e l'opzione name-in-F5 è attiva,
     * assicuriamoci che il nome sia una stringa non-vuota; se il ping è inline lo aggiunge in coda.
     */
    @ModifyVariable(method = "method_3926", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private class_2561 x_x$modifyLabelText(class_2561 text, T entity) {
        if (!(entity instanceof class_1657 player)) return text;

        class_310 client = class_310.method_1551();
        class_2561 resolvedText = x_x$resolveBaseLabelText(entity, player, text, client);

        NameTweaksModule nameTweaks = NameTweaksModule.get();
        if (nameTweaks == null || !nameTweaks.isNameTagPingEnabled()) return resolvedText;

        // With ping-above enabled, the ping is drawn by x_x$renderPingAboveName, so it is not also
        // appended inline.
        if (nameTweaks.isNameTagPingAboveEnabled()) {
            return resolvedText;
        }

        // A null label becomes "", which x_x$isPrimaryNameLabel rejects, so resolvedText is never
        // dereferenced below while null.
        String textString = resolvedText == null ? "" : resolvedText.getString();
        if (!x_x$isPrimaryNameLabel(textString, player)) return resolvedText;

        int ping = x_x$getPing(player, client);
        // Labels already containing "ms]" get no second ping.
        if (ping < 0 || textString.contains("ms]")) return resolvedText;

        class_2561 pingText = x_x$createPingText(ping, nameTweaks);
        return resolvedText.method_27661().method_10852(class_2561.method_43470(" ")).method_10852(pingText);
    }

    @Unique
    private class_2561 x_x$resolveBaseLabelText(T entity, class_1657 player, class_2561 text, class_310 client) {
        class_2561 resolvedText = text;

        NameTweaksModule nameTweaks = NameTweaksModule.get();
        NickHiderModule nick = NickHiderModule.get();

        // Applies only to the local player's own label, when the perspective check is false and
        // name-in-F5 is enabled. An empty label is filled with the nickname, or the player's own
        // name if no nickname is set.
        if (client != null && client.field_1724 != null
            && entity.method_5667().equals(client.field_1724.method_5667())
            && !client.field_1690.method_31044().method_31034()
            && nameTweaks != null && nameTweaks.isNameInF5Enabled()) {
            boolean hasLabelText = (resolvedText != null && !resolvedText.getString().isEmpty());
            if (!hasLabelText) {
                if (nick != null && nick.isEnabled()) {
                    String customName = nick.getCustomName();
                    resolvedText = (customName != null && !customName.isEmpty()) ? class_2561.method_43470(customName) : player.method_5477();
                } else {
                    resolvedText = player.method_5477();
                }
            }
        }

        if (nick != null && nick.isEnabled() && client != null && client.field_1724 != null && player.method_5667().equals(client.field_1724.method_5667())) {
            String customName = nick.getCustomName();
            if (customName != null && !customName.isEmpty() && resolvedText != null) {
                String playerName = player.method_5477().getString();
                class_2561 replaced = NickHiderHelper.replacePlayerNameOnly(resolvedText, playerName, customName);
                // The replacement is kept only when it changes the visible string.
                if (!replaced.getString().equals(resolvedText.getString())) {
                    resolvedText = replaced;
                }
            }
        }

        resolvedText = CustomLPHelper.replaceLocalPrefix(resolvedText);

        // Badges go only on the primary name line, never on health or number rows.
        if (resolvedText != null && x_x$isPrimaryNameLabel(resolvedText.getString(), player)) {
            resolvedText = PlayerBadges.apply(resolvedText, player.method_5667());
        }

        return resolvedText;
    }

    /**
     * Determines whether a label belongs to the player's primary name line rather than
     * a secondary scoreboard line (health row, number below the head).
     */
    @Unique
    private boolean x_x$isPrimaryNameLabel(String textString, class_1657 player) {
        if (textString == null || textString.isEmpty() || player == null) return false;

        String playerName = player.method_5477().getString();
        // The name is removed first, so a name made of digits such as "12345" leaves "" here
        // instead of looking like a numeric score row.
        String rest = playerName == null || playerName.isEmpty() ? textString : textString.replace(playerName, "");
        if (x_x$looksLikeSecondaryHealthLabel(rest)) return false;

        // A label without the real name still counts as primary when it is the local player's and
        // contains the active nickname.
        if (playerName != null && !playerName.isEmpty() && textString.contains(playerName)) return true;

        class_310 client = class_310.method_1551();
        if (client != null && client.field_1724 != null && player.method_5667().equals(client.field_1724.method_5667())) {
            NickHiderModule nick = NickHiderModule.get();
            if (nick != null && nick.isEnabled()) {
                String customName = nick.getCustomName();
                if (customName != null && !customName.isEmpty() && textString.contains(customName)) return true;
            }
        }

        return false;
    }

    @Unique
    private boolean x_x$looksLikeSecondaryHealthLabel(String textString) {
        if (textString.indexOf('❤') >= 0 || textString.indexOf('♥') >= 0 || textString.indexOf('❣') >= 0) {
            return true;
        }
        // Matches anywhere, ignoring case, so any text containing "hp" or "health" counts as a
        // health row.
        if (containsIgnoreCase(textString, "HP") || containsIgnoreCase(textString, "HEALTH")) {
            return true;
        }
        return isShortNumericLabel(textString);
    }

    @Unique
    private static boolean containsIgnoreCase(String text, String needle) {
        int n = needle.length();
        // A needle longer than the text makes limit negative, so the loop is skipped and the
        // result is false.
        int limit = text.length() - n;
        for (int i = 0; i <= limit; i++) {
            if (text.regionMatches(true, i, needle, 0, n)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for 1 to 6 digits with at most one '.' or '/' after a digit. Whitespace and '§' plus
     * its next character are ignored. "20/20" and "§c18.5" pass; "1234567", "/5" and "" do not.
     */
    @Unique
    private static boolean isShortNumericLabel(String text) {
        int digits = 0;
        boolean sawSeparator = false;

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A trailing lone '§' is not skipped here and ends up returning false.
            if (c == '§' && i + 1 < text.length()) {
                i++;
                continue;
            }
            if (c <= ' ') {
                continue;
            }
            if (c >= '0' && c <= '9') {
                digits++;
                if (digits > 6) {
                    return false;
                }
                continue;
            }
            if ((c == '.' || c == '/') && !sawSeparator && digits > 0) {
                sawSeparator = true;
                continue;
            }
            return false;
        }

        return digits > 0 && digits <= 6;
    }

    @Unique
    private int x_x$getPing(class_1657 player, class_310 client) {
        // -1 means no ping is available; every caller skips the ping on a negative value.
        if (client == null || client.method_1562() == null) return -1;
        class_640 playerListEntry = client.method_1562().method_2871(player.method_5667());
        return playerListEntry != null ? playerListEntry.method_2959() : -1;
    }

    @Unique
    private class_2561 x_x$createPingText(int ping, NameTweaksModule nameTweaks) {
        return PingDisplayUtil.createBracketedPing(ping, nameTweaks.isNameTagPingColourEnabled());
    }

}
