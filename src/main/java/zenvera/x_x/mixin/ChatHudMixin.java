/*
 * Filters which chat lines are drawn, using ChatToggleModule, and rewrites incoming messages to
 * hide the player's name and replace the local prefix. Around each method_1805 render, the
 * contents of field_2064 are swapped. At the head, a copy is saved and the list is refilled with
 * the filtered entries. At return, the saved copy is put back, so filtering affects only drawing
 * and other code sees every entry. The filtered list is cached and reused while the key from
 * ChatToggleFilter stays the same. Incoming messages in method_44811 pass through the nick hider
 * first and then CustomLPHelper.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.ChatToggleModule;
import zenvera.x_x.module.impl.NickHiderModule;
import zenvera.x_x.util.ChatToggleFilter;
import zenvera.x_x.util.CustomLPHelper;
import zenvera.x_x.util.NickHiderHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_338.class)
public abstract class ChatHudMixin {

    @Shadow @Final private List<class_303> field_2061;

    @Shadow @Final private List<class_303.class_7590> field_2064;

    @Unique
    private List<class_303.class_7590> x_x$visibleMessagesBackup;

    /**
     * The last filtered list and the key it was computed for. The cache is cleared when the module
     * is disabled, so an old result is not reused after it is enabled again.
     */
    @Unique
    private List<class_303.class_7590> x_x$cachedFilteredVisible;

    @Unique
    private int x_x$filterCacheKey;

    @Inject(method = "method_1805(Lnet/minecraft/class_332;IIIZ)V", at = @At("HEAD"))
    private void x_x$beginFilteredRender(class_332 context, int currentTick, int mouseX, int mouseY, boolean focused, CallbackInfo ci) {
        // Restore comes first because a return injection does not run if the render throws.
        // Without it, a later render would filter and back up an already filtered list.
        x_x$restoreVisibleMessages();

        ChatToggleModule module = ChatToggleModule.get();
        if (module == null || !module.isEnabled()) {
            x_x$cachedFilteredVisible = null;
            return;
        }

        // A copy is needed because field_2064 is cleared below. The key and the filter both read
        // from this copy.
        x_x$visibleMessagesBackup = new ArrayList<>(field_2064);

        int cacheKey = ChatToggleFilter.computeFilterCacheKey(field_2061, x_x$visibleMessagesBackup, module.getExceptions());
        List<class_303.class_7590> filtered;
        if (x_x$cachedFilteredVisible != null && cacheKey == x_x$filterCacheKey) {
            filtered = x_x$cachedFilteredVisible;
        } else {
            filtered = ChatToggleFilter.filterVisibleMessages(field_2061, x_x$visibleMessagesBackup, module.getExceptions());
            x_x$cachedFilteredVisible = filtered;
            x_x$filterCacheKey = cacheKey;
        }

        // The contents are replaced in place because the shadowed field is final.
        field_2064.clear();
        field_2064.addAll(filtered);
    }

    @Inject(method = "method_1805(Lnet/minecraft/class_332;IIIZ)V", at = @At("RETURN"))
    private void x_x$endFilteredRender(class_332 context, int currentTick, int mouseX, int mouseY, boolean focused, CallbackInfo ci) {
        x_x$restoreVisibleMessages();
    }

    @Unique
    private void x_x$restoreVisibleMessages() {
        if (x_x$visibleMessagesBackup == null) {
            return;
        }

        field_2064.clear();
        field_2064.addAll(x_x$visibleMessagesBackup);
        x_x$visibleMessagesBackup = null;
    }

    @ModifyVariable(
            method = "method_44811(Lnet/minecraft/class_2561;Lnet/minecraft/class_7469;Lnet/minecraft/class_7591;)V",
            at = @At("HEAD"),
            ordinal = 0,
            argsOnly = true
    )
    private class_2561 x_x$modifyChatMessage(class_2561 message) {
        // Apply Nick Hider
        NickHiderModule nickHider = NickHiderModule.get();
        if (nickHider != null && nickHider.isEnabled()) {
            String customName = nickHider.getCustomName();
            if (customName != null && !customName.isEmpty()) {
                class_310 client = class_310.method_1551();
                if (client != null && client.field_1724 != null) {
                    // The real name is the plain string of the client player's name text.
                    String realName = client.field_1724.method_5477().getString();
                    class_2561 modified = NickHiderHelper.replacePlayerNameOnly(message, realName, customName);

                    // The rewritten message is adopted only if its plain text changed. Otherwise
                    // the original text object, with its styling, is kept.
                    if (!modified.getString().equals(message.getString())) {
                        message = modified;
                    }
                }
            }
        }
        
        // Apply Custom LP
        return CustomLPHelper.replaceLocalPrefix(message);
    }
}
