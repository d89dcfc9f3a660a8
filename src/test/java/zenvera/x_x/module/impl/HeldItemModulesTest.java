/*
 * Checks the held-item modules through the values they feed to rendering: the hand and viewmodel
 * transforms applied to a matrix stack, the equip progress, the bob and spin of dropped items, and
 * the repainted hurt overlay. Each hook gives back the game's own value while its module is off
 * and the altered value while it is on. For that reason each test makes the same calls before and
 * after enable.
 */
package zenvera.x_x.module.impl;

import net.minecraft.class_1011;
import net.minecraft.class_1542;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.NumberSetting;

import java.awt.Color;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class HeldItemModulesTest {
    @TempDir
    Path gameDir;

    private static void set(zenvera.x_x.module.Module module, String name, double value) {
        ((NumberSetting) TestClient.setting(module, name)).setValue(value);
    }

    // Where the held item's point (1,0,0) lands after the HandTransform mixin's calls, in its order.
    private static Vector3f heldPoint(HandTransformModule hand, ViewmodelChangerModule viewmodel, boolean rightHand) {
        // A fresh stack starts as the identity, so any movement of the point comes only from the
        // two apply calls.
        class_4587 matrices = new class_4587();
        hand.apply(matrices, rightHand);
        viewmodel.apply(matrices, rightHand);
        return matrices.method_23760().method_23761().transformPosition(new Vector3f(1, 0, 0));
    }

    private static void assertPoint(float x, float y, float z, Vector3f actual) {
        assertEquals(x, actual.x, 1e-5f);
        assertEquals(y, actual.y, 1e-5f);
        assertEquals(z, actual.z, 1e-5f);
    }

    @Test
    void handTransformMovesAndViewmodelTurnsAndScalesMirroredForLeftHand() {
        TestClient.start(gameDir);
        HandTransformModule hand = new HandTransformModule();
        ViewmodelChangerModule viewmodel = new ViewmodelChangerModule();
        set(hand, "X", 0.5);
        set(hand, "Y", -0.25);
        set(hand, "Z", 0.1);
        set(viewmodel, "Scale", 0.5);
        set(viewmodel, "Rotation Y", 90);

        // The settings are already set but both modules are off, so the point stays at (1,0,0).
        assertPoint(1, 0, 0, heldPoint(hand, viewmodel, true));
        hand.enable();
        viewmodel.enable();
        // Right hand: scale 0.5 turns (1,0,0) into (0.5,0,0), a 90° turn about Y gives (0,0,-0.5),
        // and the move (0.5,-0.25,0.1) then gives (0.5,-0.25,-0.4).
        assertPoint(0.5f, -0.25f, -0.4f, heldPoint(hand, viewmodel, true));
        // Left hand mirrors the X move and the turn: (0.5,0,0) turns to (0,0,0.5), and the move
        // (-0.5,-0.25,0.1) gives (-0.5,-0.25,0.6).
        assertPoint(-0.5f, -0.25f, 0.6f, heldPoint(hand, viewmodel, false));
    }

    @Test
    void oldAnimationsHoldsItemRaisedAndStaticItemsStopBobAndSpin() {
        class_310 client = TestClient.start(gameDir);
        OldAnimationsModule old = new OldAnimationsModule();
        StaticItemsModule still = new StaticItemsModule();
        class_1542 drop = new class_1542(client.field_1687);
        // Once static items is on, spin gives back field_7203 unchanged.
        drop.field_7203 = 1.5f;

        assertEquals(0.6f, OldAnimationsModule.adjustEquipProgress(0.6f));
        assertEquals((float) Math.sin(1), StaticItemsModule.bobWave(1));
        // While off, spin depends on its second argument, so 0.2 and 0.9 give two different
        // angles.
        assertNotEquals(StaticItemsModule.spin(drop, 0.2f), StaticItemsModule.spin(drop, 0.9f));

        old.enable();
        still.enable();
        assertEquals(0f, OldAnimationsModule.adjustEquipProgress(0.6f));
        assertEquals(0f, StaticItemsModule.bobWave(1));
        assertEquals(1.5f, StaticItemsModule.spin(drop, 0.2f));
        assertEquals(1.5f, StaticItemsModule.spin(drop, 0.9f));
    }

    @Test
    void hitColorRepaintsHurtOverlayOnlyWhileOn() {
        TestClient.start(gameDir);
        HitColorModule hitColor = new HitColorModule();
        ((ColorSetting) TestClient.setting(hitColor, "Color")).set(new Color(0, 0, 255, 128));
        class_1011 overlay = new class_1011(16, 16, false);

        // paintHurtOverlay returns true only when it changes the overlay; while off with nothing
        // painted yet, it leaves the overlay alone.
        assertFalse(HitColorModule.paintHurtOverlay(overlay));
        assertFalse(hitColor.isArmorTintEnabled());
        hitColor.enable();
        assertTrue(HitColorModule.paintHurtOverlay(overlay));
        // The pixel at (15,7) takes the tint while the one at (0,8) stays zero.
        assertEquals(0x7FFF0000, overlay.method_4315(15, 7));
        assertEquals(0, overlay.method_4315(0, 8));
        // A second call while on finds the overlay already painted and returns false.
        assertFalse(HitColorModule.paintHurtOverlay(overlay));
        assertTrue(hitColor.isArmorTintEnabled());

        hitColor.disable();
        // Disabling makes the next call repaint the overlay, leaving a different value at (0,0).
        assertTrue(HitColorModule.paintHurtOverlay(overlay));
        assertEquals(0xB20000FF, overlay.method_4315(0, 0));
    }
}
