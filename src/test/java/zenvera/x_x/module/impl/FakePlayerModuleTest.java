/*
 * Drives the fake player module through the same attack hooks the game calls, invoking the two
 * attack mixins' handlers by reflection in the order Mixin runs them. One test pairs it with the
 * kill effects module set to TNT, and checks three things: the fifth hit kills the fake, the
 * effect entity appears once queued tasks run, and disabling the module removes the fake. Another
 * test checks that with the Totem setting on, the fifth hit uses up the totem instead of killing
 * the fake. A third test reads the mixin config so that the two mixins stay in the order the
 * attack path relies on.
 */
package zenvera.x_x.module.impl;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import zenvera.x_x.TestClient;
import zenvera.x_x.mixin.ClientPlayerInteractionManagerFakePlayerMixin;
import zenvera.x_x.mixin.ClientPlayerInteractionManagerSharpnessParticleMixin;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.util.FakePlayerEntity;
import zenvera.x_x.util.KillEffectTntEntity;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class FakePlayerModuleTest {
    @TempDir
    Path gameDir;

    @Test
    void fakePlayerDiesOnTheFifthHitPlaysTheKillEffectAndLeavesOnDisable() throws Exception {
        class_310 client = TestClient.start(gameDir);
        KillEffectsModule effects = new KillEffectsModule();
        effects.enable();
        ((ModeSetting) TestClient.setting(effects, "Effect")).setMode("TNT");
        // KillEffectsModule.tick is static, so cooldown left by a kill in another test carries
        // over; this loop must run before the kill below.
        for (int i = 0; i < 6; i++) {
            KillEffectsModule.tick(); // past the play cooldown of an earlier kill
        }
        FakePlayerModule module = new FakePlayerModule();
        module.enable();

        // fakePlayer fails unless enable spawned exactly one fake into the world.
        FakePlayerEntity fake = fakePlayer(client);
        assertEquals(2.0, fake.method_23321(), 1e-9);
        for (int hit = 0; hit < 5; hit++) {
            assertTrue(fake.method_5805(), "alive before hit " + (hit + 1));
            attack(client.field_1724, fake);
        }
        assertFalse(fake.method_5805());
        // The TNT effect is only in the world after the queued tasks run, so this check must
        // follow runTasks.
        client.runTasks();
        assertTrue(KillEffectsModuleTest.entities(client).stream().anyMatch(e -> e instanceof KillEffectTntEntity));

        module.disable();
        assertTrue(KillEffectsModuleTest.entities(client).stream().noneMatch(e -> e instanceof FakePlayerEntity));
    }

    @Test
    void totemSettingPopsTheTotemOnTheFifthHit() throws Exception {
        class_310 client = TestClient.start(gameDir);
        FakePlayerModule module = new FakePlayerModule();
        ((BooleanSetting) TestClient.setting(module, "Totem")).setValue(true);
        module.enable();
        FakePlayerEntity fake = fakePlayer(client);
        assertTrue(fake.wasSpawnedWithTotem());
        for (int hit = 0; hit < 5; hit++) {
            attack(client.field_1724, fake);
        }
        // After five hits the fake is still alive and method_6079 gives an empty stack, so the
        // totem was spent on the killing hit.
        assertTrue(fake.method_5805());
        assertTrue(fake.method_6079().method_7960());
    }

    @Test
    void mixinConfigAppliesTheHitBeforeTheAttackSoundIsCleared() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/x_x.mixins.json")) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Same injection point: the mixin listed first runs first.
            assertTrue(json.indexOf("\"ClientPlayerInteractionManagerSharpnessParticleMixin\"")
                    < json.indexOf("\"ClientPlayerInteractionManagerFakePlayerMixin\""));
        }
    }

    /**
     * Returns the only FakePlayerEntity in the world, failing the test when there are none or
     * several.
     */
    private static FakePlayerEntity fakePlayer(class_310 client) {
        List<class_1297> fakes = KillEffectsModuleTest.entities(client).stream()
                .filter(e -> e instanceof FakePlayerEntity).toList();
        assertEquals(1, fakes.size());
        return (FakePlayerEntity) fakes.get(0);
    }

    // ClientPlayerInteractionManager.attackEntity's handlers in the order Mixin runs them: HEAD, TAIL, RETURN.
    private static void attack(class_1657 player, class_1297 target) throws Exception {
        // Fresh mixin instances are made for each attack. Every handler gets the player, the
        // target and a CallbackInfo for method_2918 built as not cancellable.
        Object packets = new ClientPlayerInteractionManagerFakePlayerMixin();
        Object hit = new ClientPlayerInteractionManagerSharpnessParticleMixin();
        handler(packets, "x_x$beginFakePlayerAttack").invoke(packets, player, target, new CallbackInfo("method_2918", false));
        handler(hit, "x_x$alwaysShowSharpnessParticle").invoke(hit, player, target, new CallbackInfo("method_2918", false));
        handler(packets, "x_x$endFakePlayerAttack").invoke(packets, player, target, new CallbackInfo("method_2918", false));
    }

    /**
     * Finds a declared handler taking class_1657, class_1297 and CallbackInfo, and opens it with
     * setAccessible so a non-public handler can be invoked. A renamed handler fails here with
     * NoSuchMethodException.
     */
    private static Method handler(Object mixin, String name) throws NoSuchMethodException {
        Method method = mixin.getClass().getDeclaredMethod(name, class_1657.class, class_1297.class, CallbackInfo.class);
        method.setAccessible(true);
        return method;
    }
}
