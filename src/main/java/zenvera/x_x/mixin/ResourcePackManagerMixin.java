/*
 * Takes the pack list returned by method_29211 and replaces it with a copy that has the x_x
 * Resources directory pack appended when that directory has content. Along the way it records the
 * first entry in VanillaResourcePackHolder, runs or clears the PackConvertor step, and then
 * compiles OptiFine CIT and sky data from the packs. Module flags are read once at the start. An
 * exception while reading them leaves the remaining flags false, so their runtimes are cleared.
 * Each compile step that throws is logged and its runtime cleared, so later steps still run and
 * the list is still replaced.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.CustomSkyModule;
import zenvera.x_x.module.impl.OptifineModule;
import zenvera.x_x.module.impl.PackConvertorModule;
import zenvera.x_x.util.OptifineCITRuntime;
import zenvera.x_x.util.OptifineSkyRuntime;
import zenvera.x_x.util.PackConvertorRuntime;
import zenvera.x_x.util.VanillaResourcePackHolder;
import zenvera.x_x.util.XxResourcePack;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_3259;
import net.minecraft.class_3262;
import net.minecraft.class_3283;
import net.minecraft.class_5352;
import net.minecraft.class_9224;

import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Хукает список паков: запоминает первый (Vanilla) пак, добавляет x_x Resources
 * и компилирует CIT / Custom Sky рантайм.
 */
@Mixin(class_3283.class)
public class ResourcePackManagerMixin {

    @Inject(method = "method_29211", at = @At("RETURN"), cancellable = true)
    private void x_x$addUnifiedResourcePack(CallbackInfoReturnable<List<class_3262>> cir) {
        // Entries added below go into copies of this list. The copies are made after
        // PackConvertorRuntime.apply has been given it, so they start from whatever that call
        // leaves in it.
        List<class_3262> original = cir.getReturnValue();

        // Первый пак в списке — Vanilla
        if (!original.isEmpty()) {
            // With an empty list set is skipped, so the holder is not updated on this pass.
            VanillaResourcePackHolder.set(original.get(0));
        }

        XxResourcePack.ensurePackExists();
        Path packRoot = XxResourcePack.getPackRoot();

        // Проверяем модули
        boolean optifineEnabled = false;
        boolean customSkyEnabled = false;
        boolean packConvertorEnabled = false;
        try {
            OptifineModule module = OptifineModule.get();
            optifineEnabled = module != null && module.isEnabled();
            CustomSkyModule customSky = CustomSkyModule.get();
            customSkyEnabled = customSky != null && customSky.isEnabled();
            packConvertorEnabled = PackConvertorModule.isRuntimeEnabled();
        } catch (Exception ignored) {
        }

        // PackConvertor runs before CIT and sky compilation, so both compile from the list as
        // apply leaves it. When the step is disabled or throws, its generated output is cleared
        // rather than kept from an earlier call.
        if (packConvertorEnabled) {
            try {
                PackConvertorRuntime.apply(original);
            } catch (Exception e) {
                LoggerFactory.getLogger("x_x/PackConvertor").error("PackConvertor apply failed", e);
                PackConvertorRuntime.clearGenerated();
            }
        } else {
            PackConvertorRuntime.clearGenerated();
        }

        // Both descriptors point at the same directory but carry different ids. The compile one
        // only goes into the CIT list, while the runtime one is the pack placed in the returned
        // list and the sky lists, so two separate class_3259 instances exist.
        class_9224 compileInfo = new class_9224(
                "x_x_resources_compile",
                class_2561.method_43470("x_x Resources Compile"),
                class_5352.field_25348,
                Optional.empty()
        );
        class_9224 runtimeInfo = new class_9224(
                "x_x_resources",
                class_2561.method_43470("x_x Resources"),
                class_5352.field_25348,
                Optional.empty()
        );

        // Для CIT собираем все пакеты + x_x Resources (если в нём есть контент).
        List<class_3262> compileList = new ArrayList<>(original);
        // The same check guards the unified pack below, so an empty x_x directory enters neither
        // the CIT list nor the returned list.
        if (Files.isDirectory(packRoot) && XxResourcePack.hasPackContent()) {
            compileList.add(new class_3259(compileInfo, packRoot));
        }

        // Компилируем OptiFine CIT
        if (optifineEnabled) {
            // CIT sees every original pack, plus the compile instance of the x_x directory as the
            // last entry when it has content.
            try {
                OptifineCITRuntime.compileFromPacks(compileList);
            } catch (Exception e) {
                LoggerFactory.getLogger("x_x/CIT").error("OptiFine CIT compile failed", e);
                OptifineCITRuntime.clearCompiledData();
            }
        } else {
            OptifineCITRuntime.clearCompiledData();
        }

        // Создаем unified pack.
        class_3259 unifiedPack = null;
        // Capacity is one above the original size because at most the single unified pack is
        // added.
        List<class_3262> newList = new ArrayList<>(original.size() + 1);
        newList.addAll(original);

        if (Files.isDirectory(packRoot) && XxResourcePack.hasPackContent()) {
            unifiedPack = new class_3259(runtimeInfo, packRoot);
            newList.add(unifiedPack);
        }

        // Компилируем Custom Sky.
        // При override берём небо только из x_x Resources, иначе — из всех паков.
        if (customSkyEnabled) {
            CustomSkyModule customSkyModule = CustomSkyModule.get();
            // Override limits sky data to x_x Resources only when unifiedPack exists. If override
            // is on but the directory had no content, unifiedPack is null and the else branch
            // compiles from all original packs.
            boolean overridePackSkies = customSkyModule != null
                    && customSkyModule.usesCustomSkyOverride();

            List<class_3262> skyCompileList;
            if (overridePackSkies && unifiedPack != null) {
                skyCompileList = new ArrayList<>(1);
                skyCompileList.add(unifiedPack);
            } else {
                skyCompileList = new ArrayList<>(compileList.size() + 1);
                skyCompileList.addAll(original);
                if (unifiedPack != null) {
                    skyCompileList.add(unifiedPack);
                }
            }

            try {
                OptifineSkyRuntime.compileFromPacks(skyCompileList);
            } catch (Exception e) {
                LoggerFactory.getLogger("x_x/Sky").error("OptiFine sky compile failed", e);
                OptifineSkyRuntime.clearCompiledData();
            }
        } else if (optifineEnabled) {
            // CustomSky выкл, но OptiFine включён
            // → компилируем небо из всех паков.
            try {
                // This is the same list as the non-override case above: the original packs,
                // followed by the unified pack when present.
                List<class_3262> skyCompileList = new ArrayList<>(original);
                if (unifiedPack != null) {
                    skyCompileList.add(unifiedPack);
                }
                OptifineSkyRuntime.compileFromPacks(skyCompileList);
            } catch (Exception e) {
                LoggerFactory.getLogger("x_x/Sky").error("OptiFine sky compile failed", e);
                OptifineSkyRuntime.clearCompiledData();
            }
        } else {
            OptifineSkyRuntime.clearCompiledData();
        }

        // Callers of method_29211 receive this list, with the unified pack after every original
        // pack.
        cir.setReturnValue(newList);
    }
}
