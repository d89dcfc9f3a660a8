/*
 * Checks the handler that decides whether a living entity's name label is shown, driven through a
 * CallbackInfoReturnable that starts with the vanilla answer. With NameTweaks on and Name In F5
 * set, the local player's label appears only after the perspective is set to field_26665. It does
 * not appear for another player, nor once the module is disabled.
 */
package zenvera.x_x.mixin;

import com.mojang.authlib.GameProfile;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_5498;
import net.minecraft.class_745;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import zenvera.x_x.TestClient;
import zenvera.x_x.module.impl.NameTweaksModule;
import zenvera.x_x.module.setting.BooleanSetting;

import java.nio.file.Path;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;
import static zenvera.x_x.mixin.ChatHudMixinTest.call;

class LivingEntityRendererNameInF5MixinTest {
    @TempDir
    Path gameDir;

    private static boolean hasLabel(class_1309 entity, boolean vanilla) throws Exception {
        // The returnable is cancellable and starts with the vanilla result; the handler may
        // overwrite it, and hasLabel reports the value it ends with.
        CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("method_4055", true, vanilla);
        call(new LivingEntityRendererNameInF5Mixin() {
        }, "x_x$showOwnNameInF5", entity, cir);
        return cir.getReturnValue();
    }

    @Test
    void ownLabelShowsOnlyInThirdPersonWithNameInF5() throws Exception {
        class_310 client = TestClient.start(gameDir);
        NameTweaksModule module = new NameTweaksModule();
        module.enable();
        ((BooleanSetting) TestClient.setting(module, "Name In F5")).setValue(true);
        class_745 other = new class_745(client.field_1687, new GameProfile(UUID.randomUUID(), "Steve"));

        // Before the perspective change, the local player gets no label even with the setting on.
        assertFalse(hasLabel(client.field_1724, false));
        client.field_1690.method_31043(class_5498.field_26665);
        assertTrue(hasLabel(client.field_1724, false));
        assertFalse(hasLabel(other, false));

        module.disable();
        assertFalse(hasLabel(client.field_1724, false));
    }
}
