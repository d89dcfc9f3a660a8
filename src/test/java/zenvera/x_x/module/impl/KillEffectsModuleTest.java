/*
 * Checks that a kill credited to the local player's melee swing plays the effect chosen in the
 * Effect setting. Each entity effect adds exactly one entity of its own type, while Totem Pop adds
 * none. kill and entities are also used by the fake player test to stage kills and list world
 * entities.
 */
package zenvera.x_x.module.impl;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1540;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_745;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.util.KillEffectArmorStandEntity;
import zenvera.x_x.util.KillEffectTntEntity;
import zenvera.x_x.util.KillEffectsUtil;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class KillEffectsModuleTest {
    @TempDir
    Path gameDir;

    @Test
    void creditedKillPlaysTheChosenEffect() {
        class_310 client = TestClient.start(gameDir);
        KillEffectsModule module = new KillEffectsModule();
        module.enable();
        ModeSetting effect = (ModeSetting) TestClient.setting(module, "Effect");
        // The first class_745 in the world is the victim in every round.
        class_1309 steve = entities(client).stream().filter(e -> e instanceof class_745)
                .map(e -> (class_1309) e).findFirst().orElseThrow();

        // Map.of gives no fixed order, so each round must stand alone; the ticks in kill clear the
        // cooldown between rounds.
        for (Map.Entry<String, Class<? extends class_1297>> chosen : Map.of("Anvil", class_1540.class,
                "TNT", KillEffectTntEntity.class, "Armor Stand", KillEffectArmorStandEntity.class).entrySet()) {
            effect.setMode(chosen.getKey());
            List<class_1297> added = kill(client, steve);
            assertEquals(1, added.size(), chosen.getKey());
            assertInstanceOf(chosen.getValue(), added.get(0));
            // Effect entities get negative ids and are flagged for FakePlayerModule's
            // server-packet suppression.
            assertTrue(added.get(0).method_5628() < 0);
            assertTrue(FakePlayerModule.shouldSuppressServerPackets(added.get(0)));
        }

        effect.setMode("Totem Pop");
        assertEquals(List.of(), kill(client, steve));
        // Totem Pop spawns nothing and instead leaves class_1802.field_8288 in
        // client.field_1773.field_4006.
        assertTrue(client.field_1773.field_4006.method_31574(class_1802.field_8288));
    }

    static List<class_1297> kill(class_310 client, class_1309 victim) {
        for (int i = 0; i < 6; i++) {
            KillEffectsModule.tick(); // past the play cooldown of an earlier kill
        }
        // A snapshot taken before the kill, so that the diff afterwards holds only what the effect
        // added.
        List<class_1297> before = entities(client);
        KillEffectsUtil.noteClientMeleeSwingOn(victim); // the attack hook gives the melee credit
        KillEffectsUtil.tryPlayOnClientDeath(victim, null); // the death-status hook
        client.runTasks();
        List<class_1297> added = entities(client);
        added.removeAll(before);
        return added;
    }

    static List<class_1297> entities(class_310 client) {
        // The entities are copied into an ArrayList so that callers such as kill can remove from
        // the list.
        List<class_1297> list = new ArrayList<>();
        client.field_1687.method_18112().forEach(list::add);
        return list;
    }
}
