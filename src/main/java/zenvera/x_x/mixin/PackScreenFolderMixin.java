/*
 * Redirects the method_29639 stream call in class_5375.method_29678. The organizer's full stream
 * is collected into a list and passed with this screen to PackFolderBrowseState.visiblePacks,
 * whose returned list is streamed back to the caller. With no ordinal, every such call in that
 * method is redirected.
 */
package zenvera.x_x.mixin;

import java.util.stream.Stream;

import net.minecraft.class_5369;
import net.minecraft.class_5375;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import zenvera.x_x.packfolder.PackFolderBrowseState;

@Mixin(class_5375.class)
public abstract class PackScreenFolderMixin {
    // The available list shows the browsed folder only, with its navigation rows in front
    @Redirect(method = "method_29678", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_5369;method_29639()Ljava/util/stream/Stream;"))
    private Stream<class_5369.class_5371> x_x$browsePackFolder(class_5369 organizer) {
        return PackFolderBrowseState.visiblePacks((class_5375) (Object) this, organizer.method_29639().toList()).stream();
    }
}
