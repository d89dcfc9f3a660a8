/*
 * Checks that the totem particle mixin and the crit factory mixin apply ParticlesModule's colours,
 * alpha and size. Particles are compared through toString, which prints five fields in the order
 * the assertions expect. The totem handler is called by reflection on an anonymous
 * TotemParticleMixin, once before Totem Enabled is set and once after. The crit handler receives a
 * CritParticle wrapped as the factory's return value.
 */
package zenvera.x_x.mixin;

import net.minecraft.class_310;
import net.minecraft.class_703;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import zenvera.x_x.TestClient;
import zenvera.x_x.module.impl.ParticlesModule;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.NumberSetting;

import java.awt.Color;
import java.nio.file.Path;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;
import static zenvera.x_x.TestClient.setting;
import static zenvera.x_x.mixin.ChatHudMixinTest.call;

class ParticleMixinsTest {
    @TempDir
    Path gameDir;

    /** A particle as the crit factories return it, with the invoker applied; prints red, green, blue, alpha, size. */
    private static class CritParticle extends class_703 implements ParticleInvoker {
        CritParticle() {
            // Null world and a zero position: only the colour, alpha and size fields are read.
            super(null, 0, 0, 0);
        }

        @Override
        public void x_x$setAlpha(float alpha) {
            method_3083(alpha);
        }

        @Override
        public String toString() {
            return field_3861 + "," + field_3842 + "," + field_3859 + "," + field_3841 + "," + field_3849;
        }
    }

    @Test
    void totemAndCritParticlesTakeTheConfiguredColourAlphaAndSize() throws Exception {
        TestClient.start(gameDir);
        ParticlesModule module = new ParticlesModule();
        module.enable();
        ((ColorSetting) setting(module, "Totem Primary")).set(new Color(255, 0, 0, 51));
        ((ColorSetting) setting(module, "Totem Secondary")).set(new Color(0, 0, 255, 102));
        ((NumberSetting) setting(module, "Totem Size")).setValue(50);
        TotemParticleMixin totem = new TotemParticleMixin(null, 0, 0, 0) {
            @Override
            public String toString() {
                return field_3861 + "," + field_3842 + "," + field_3859 + "," + field_3841 + "," + field_3849;
            }
        };

        call(totem, "x_x$applyTotemStyle", (CallbackInfo) null);
        // Before Totem Enabled is turned on, colour and alpha stay at 1.0 and size at 0.6, even
        // though the colours are already configured.
        assertEquals("1.0,1.0,1.0,1.0,0.6", totem.toString());
        ((BooleanSetting) setting(module, "Totem Enabled")).setValue(true);
        call(totem, "x_x$applyTotemStyle", (CallbackInfo) null);
        // Each particle takes one of the two configured colours, so either string is accepted;
        // alpha 51/255 gives 0.2 and 102/255 gives 0.4, and the Totem Size of 50 gives a size of
        // 0.1.
        assertTrue(Set.of("1.0,0.0,0.0,0.2,0.1", "0.0,0.0,1.0,0.4,0.1").contains(totem.toString()), totem.toString());

        ((BooleanSetting) setting(module, "Crit Enabled")).setValue(true);
        ((ColorSetting) setting(module, "Crit Primary")).set(new Color(0, 255, 0, 51));
        CritParticle crit = new CritParticle();
        // The crit handler restyles the particle inside the returnable: green, alpha 51/255 = 0.2,
        // size 0.2.
        call(new DamageParticleFactoryCritMixin() {
        }, "x_x$applyCritStyle", new CallbackInfoReturnable<class_703>("method_3090", false, crit));
        assertEquals("0.0,1.0,0.0,0.2,0.2", crit.toString());
    }
}
