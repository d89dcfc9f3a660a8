/*
 * At the head of class_521.class_4271.method_25402, checks whether this entry's shadowed
 * field_19129 is a PackFolderNavigationPack. If so it calls open on that row and returns true,
 * cancelling the original method. Other entries keep their usual click handling. The button is not
 * checked, so any mouse button takes this path.
 */
package zenvera.x_x.mixin;

import net.minecraft.class_521;
import net.minecraft.class_5369;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import zenvera.x_x.packfolder.PackFolderNavigationPack;

@Mixin(class_521.class_4271.class)
public abstract class PackListEntryFolderMixin {
    @Shadow
    @Final
    private class_5369.class_5371 field_19129;

    // Picking a ".." or folder row opens it instead of selecting it
    @Inject(method = "method_25402", at = @At("HEAD"), cancellable = true)
    private void x_x$openPackFolder(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        if (field_19129 instanceof PackFolderNavigationPack row) {
            row.open();
            cir.setReturnValue(true);
        }
    }
}
