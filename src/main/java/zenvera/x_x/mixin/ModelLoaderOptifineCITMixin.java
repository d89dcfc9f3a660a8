/*
 * Adds generated OptiFine CIT model ids to the model loader during its construction, right after
 * its second call to method_61073, so they are requested along with the loader's own models. The
 * ids come from OptifineCITRuntime, with a scan of disk as the fallback when the runtime list is
 * null or empty.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.OptifineModule;
import zenvera.x_x.util.OptifineCITRuntime;

import java.util.List;

import net.minecraft.class_1088;
import net.minecraft.class_1091;
import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Registers generated OptiFine CIT models with the model loader.
 */
@Mixin(class_1088.class)
public abstract class ModelLoaderOptifineCITMixin {

    @Shadow
    private void method_61073(class_1091 id) {
    }

    @Inject(
            method = "<init>",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1088;method_61073(Lnet/minecraft/class_1091;)V", ordinal = 1, shift = At.Shift.AFTER))
    private void x_x$loadOptifineCitModels(CallbackInfo ci) {
        if (!OptifineModule.isRuntimeEnabled()) {
            return;
        }
        List<class_2960> ids = OptifineCITRuntime.getGeneratedModelIds();
        if (ids == null || ids.isEmpty()) {
            ids = OptifineCITRuntime.listGeneratedModelIdsFromDisk();
        }
        for (class_2960 id : ids) {
            try {
                // Each id is wrapped by class_1091.method_61078 and registered on its own, so an
                // exception skips only that id.
                this.method_61073(class_1091.method_61078(id));
            } catch (Exception ignored) {
            }
        }
    }
}
