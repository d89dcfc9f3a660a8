/*
 * Runs after the item renderer's model lookup returns. When the OptiFine runtime is on and
 * compiled rules cover the stack's item, it replaces the result with the model named by
 * OptifineCITRuntime.findModelIdentifierForStack. Each failed check returns early and leaves the
 * original result in place.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.OptifineModule;
import zenvera.x_x.util.OptifineCITRuntime;

import net.minecraft.class_1087;
import net.minecraft.class_1091;
import net.minecraft.class_1092;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When OptiFine CIT is enabled and rules exist for this item, substitute the
 * generated model so vanilla selects the retextured variant.
 */
@Mixin(class_918.class)
public class ItemRendererOptifineCITMixin {
    @Inject(method = "method_4019", at = @At("RETURN"), cancellable = true)
    private void x_x$applyOptifineCitModel(class_1799 stack, class_1937 world, class_1309 entity, int seed,
                                           CallbackInfoReturnable<class_1087> cir) {
        if (!OptifineModule.isRuntimeEnabled() || !OptifineCITRuntime.hasCompiledRules()) {
            return;
        }
        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        // The item's registry id gates the per-stack lookup, so items with no rules stop here.
        if (!OptifineCITRuntime.hasItemRulesFor(itemId)) {
            return;
        }
        class_1091 modelId = OptifineCITRuntime.findModelIdentifierForStack(stack);
        if (modelId == null) {
            return;
        }

        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }
        class_1092 models = client.method_1554();
        if (models == null) {
            return;
        }

        class_1087 model = models.method_4742(modelId);
        // Neither a null model nor the one returned by method_4744 is used; in both cases the
        // original result stands.
        if (model != null && model != models.method_4744()) {
            cir.setReturnValue(model);
        }
    }
}
