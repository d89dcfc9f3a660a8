/*
 * Builds small resource packs on disk, compiles them with OptifineCITRuntime, and checks both rule
 * matching and the files it writes into the mod's resource pack. Item rules give a model id for
 * matching stacks and write a model JSON plus a copied texture. Armor rules map the vanilla armor
 * layer textures to copied ones. A properties file that cannot be read is skipped without stopping
 * the rest. The last test also compiles its pack with OptifineSkyRuntime to check the sky layers.
 */
package zenvera.x_x.util;

import net.minecraft.class_1011;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3259;
import net.minecraft.class_3262;
import net.minecraft.class_9224;
import net.minecraft.class_9334;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import static org.junit.jupiter.api.Assertions.*;

class OptifineCITRuntimeTest {
    @TempDir
    Path gameDir;

    /**
     * Takes pairs of a path under assets/minecraft and its content; for a .png path the content is
     * the image width, and the height is always 2.
     */
    static class_3262 pack(Path root, String... pathsAndContents) throws Exception {
        for (int i = 0; i < pathsAndContents.length; i += 2) {
            Path file = root.resolve("assets/minecraft").resolve(pathsAndContents[i]);
            Files.createDirectories(file.getParent());
            if (file.toString().endsWith(".png")) {
                class_1011 image = new class_1011(Integer.parseInt(pathsAndContents[i + 1]), 2, false);
                // An opaque pixel taken from the path's hash so that each image's bytes differ.
                image.method_4305(0, 0, 0xFF000000 | pathsAndContents[i].hashCode());
                image.method_4314(file);
            } else {
                Files.writeString(file, pathsAndContents[i + 1]);
            }
        }
        // Wraps the folder as a pack whose name is file/ plus the folder name.
        return new class_3259(new class_9224("file/" + root.getFileName(), null, null, Optional.empty()), root);
    }

    @Test
    void namedSwordRulePicksItsModelForTheMatchingStackOnly() throws Exception {
        TestClient.start(gameDir);
        // ipattern:excal* matches the name Excalibur despite the case of its first letter, and
        // texture names the PNG next to the rule.
        class_3262 pack = pack(gameDir.resolve("resourcepacks/cit"),
                "optifine/cit/sword.properties", "items=diamond_sword\nnbt.display.Name=ipattern:excal*\ntexture=excalibur.png\n",
                "optifine/cit/excalibur.png", "3");
        OptifineCITRuntime.compileFromPacks(List.of(pack));

        class_1799 named = new class_1799(class_1802.field_8802);
        named.method_57379(class_9334.field_49631, class_2561.method_43470("Excalibur"));
        // Both the model id and the generated JSON's layer0 texture t_0 point into the mod's pack.
        class_2960 model = OptifineCITRuntime.findModelForStack(named);
        assertEquals("minecraft:optifine_cit/diamond_sword_0", String.valueOf(model));
        Path json = XxResourcePack.getPackRoot().resolve("assets/minecraft/models/item/optifine_cit/diamond_sword_0.json");
        assertTrue(Files.readString(json).contains("\"layer0\":\"minecraft:item/optifine_cit_runtime/t_0\""));
        assertTrue(Files.isRegularFile(XxResourcePack.getPackRoot().resolve("assets/minecraft/textures/item/optifine_cit_runtime/t_0.png")));

        // The same item without the name, and another item carrying the name, both find no model.
        assertNull(OptifineCITRuntime.findModelForStack(new class_1799(class_1802.field_8802)));
        class_1799 otherItem = new class_1799(class_1802.field_8288);
        otherItem.method_57379(class_9334.field_49631, class_2561.method_43470("Excalibur"));
        assertNull(OptifineCITRuntime.findModelForStack(otherItem));
    }

    @Test
    void moddedItemModelTakesItsParentFromTheItemsNamespace() throws Exception {
        TestClient.start(gameDir);
        // A texture named without .png and an item id from another namespace still compile.
        class_3262 pack = pack(gameDir.resolve("resourcepacks/modded"),
                "optifine/cit/widget.properties", "items=othermod:widget\ntexture=widget\n",
                "optifine/cit/widget.png", "2");
        OptifineCITRuntime.compileFromPacks(List.of(pack));
        Path json = XxResourcePack.getPackRoot().resolve("assets/minecraft/models/item/optifine_cit/widget_0.json");
        // The model's parent takes its namespace from the item id, giving othermod:item/widget.
        assertTrue(Files.readString(json).contains("\"parent\":\"othermod:item/widget\""), Files.readString(json));
    }

    @Test
    void armourRuleLayersReplaceTheVanillaArmourTextures() throws Exception {
        TestClient.start(gameDir);
        Path root = gameDir.resolve("resourcepacks/armour");
        // Each texture.diamond_layer_N key picks the replacement for one vanilla diamond armor
        // layer.
        class_3262 pack = pack(root,
                "optifine/cit/armor/gold.properties", "type=armor\nitems=diamond_chestplate diamond_leggings\n"
                        + "texture.diamond_layer_1=gold_1\ntexture.diamond_layer_2=gold_2\n",
                "optifine/cit/armor/gold_1.png", "4",
                "optifine/cit/armor/gold_2.png", "5");
        OptifineCITRuntime.compileFromPacks(List.of(pack));
        assertTrue(OptifineCITRuntime.hasArmorRules());

        OptifineCITArmorLayers layers = OptifineCITRuntime.findArmorLayerMap(new class_1799(class_1802.field_8058));
        assertNotNull(layers);
        for (int layer = 1; layer <= 2; layer++) {
            class_2960 vanilla = class_2960.method_60656("textures/models/armor/diamond_layer_" + layer + ".png");
            // resolveFromVanilla maps each vanilla layer path to a path in the mod's pack whose
            // bytes equal the matching gold PNG.
            class_2960 cit = layers.resolveFromVanilla(vanilla);
            Path copied = XxResourcePack.getPackRoot().resolve("assets/minecraft").resolve(cit.method_12832());
            assertArrayEquals(Files.readAllBytes(root.resolve("assets/minecraft/optifine/cit/armor/gold_" + layer + ".png")),
                    Files.readAllBytes(copied));
        }
        // A texture the rule gives no replacement for resolves to null, and a field_8805 stack
        // gets no layer map.
        assertNull(layers.resolveFromVanilla(class_2960.method_60656("textures/entity/steve.png")));
        assertNull(OptifineCITRuntime.findArmorLayerMap(new class_1799(class_1802.field_8805)));
    }

    @Test
    void badPropertiesFilesAreSkippedAndTheOthersStillCompile() throws Exception {
        TestClient.start(gameDir);
        class_3262 pack = pack(gameDir.resolve("resourcepacks/mixed"),
                "optifine/cit/a_bad.properties", "items=diamond_sword\ntexture=\\uZZZZ\n",
                "optifine/cit/b_good.properties", "items=totem_of_undying\ntexture=totem\n",
                "optifine/cit/totem.png", "2",
                "optifine/sky/world0/sky1.properties", "startFadeIn=noon\nendFadeIn=13:00\nendFadeOut=14:00\n",
                "optifine/sky/world0/sky1.png", "2",
                "optifine/sky/world0/sky2.properties", "source=./sky1.png\n");
        OptifineCITRuntime.compileFromPacks(List.of(pack));
        OptifineSkyRuntime.compileFromPacks(List.of(pack));

        // Only the bad rule covered field_8802, so that item finds nothing, while the good rule
        // still serves field_8288.
        assertNull(OptifineCITRuntime.findModelForStack(new class_1799(class_1802.field_8802)));
        assertNotNull(OptifineCITRuntime.findModelForStack(new class_1799(class_1802.field_8288)));
        // Of the two sky property files, exactly one yields a layer; its texture resolves to the
        // full sky1.png id and uses the whole image.
        List<OptifineSkyRuntime.ActiveSkyLayer> sky = OptifineSkyRuntime.getActiveOverworldLayers(net.minecraft.class_310.method_1551().field_1687);
        assertEquals(1, sky.size());
        assertEquals("minecraft:optifine/sky/world0/sky1.png", sky.get(0).textureId().toString());
        assertEquals(OptifineSkyRuntime.TextureLayout.FULL_IMAGE, sky.get(0).textureLayout());
    }
}
