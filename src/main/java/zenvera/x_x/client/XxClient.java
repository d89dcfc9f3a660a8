/*
 * Bootstraps the client side of the mod. It stops startup if an incompatible mod is present, then
 * registers keybinds, constructs the module instances, loads saved config and prepares on-disk
 * asset locations. It then wires Fabric callbacks for resource reloads, client startup, server
 * join, per-tick updates, HUD drawing and shutdown. Later work happens inside those callbacks,
 * which reach modules through their static get() accessors or ModuleManager.INSTANCE and
 * null-check before use. Config is loaded once here, after the modules exist, and saved once when
 * the client stops.
 */
package zenvera.x_x.client;

import zenvera.x_x.IncompatibleMods;
import zenvera.x_x.X_x;
import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.gui.ClickGuiModule;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.ModuleManager;
import zenvera.x_x.module.impl.AnnouncementsModule;
import zenvera.x_x.module.impl.ArmorChangerModule;
import zenvera.x_x.module.impl.ArmorHudModule;
import zenvera.x_x.module.impl.AutoTextModule;
import zenvera.x_x.module.impl.BlockOverlayModule;
import zenvera.x_x.module.impl.CapesModule;
import zenvera.x_x.module.impl.ChatToggleModule;
import zenvera.x_x.module.impl.ClockModule;
import zenvera.x_x.module.impl.ComboCounterModule;
import zenvera.x_x.module.impl.ConfigProfilesModule;
import zenvera.x_x.module.impl.CpsModule;
import zenvera.x_x.module.impl.CrosshairModule;
import zenvera.x_x.module.impl.CustomLPModule;
import zenvera.x_x.module.impl.CustomSkyModule;
import zenvera.x_x.module.impl.DamageTintModule;
import zenvera.x_x.module.impl.DropSettingsModule;
import zenvera.x_x.module.impl.EffectIconsModule;
import zenvera.x_x.module.impl.EffectStatusModule;
import zenvera.x_x.module.impl.FakePlayerModule;
import zenvera.x_x.module.impl.FogColourModule;
import zenvera.x_x.module.impl.FpsModule;
import zenvera.x_x.module.impl.FullBrightModule;
import zenvera.x_x.module.impl.GlintModule;
import zenvera.x_x.module.impl.HandTransformModule;
import zenvera.x_x.module.impl.HitBoxesModule;
import zenvera.x_x.module.impl.HitColorModule;
import zenvera.x_x.module.impl.HitSoundsModule;
import zenvera.x_x.module.impl.ItemSwitchModule;
import zenvera.x_x.module.impl.KeystrokesModule;
import zenvera.x_x.module.impl.KillEffectsModule;
import zenvera.x_x.module.impl.NameOptimizerModule;
import zenvera.x_x.module.impl.NameTweaksModule;
import zenvera.x_x.module.impl.NickHiderModule;
import zenvera.x_x.module.impl.NoBlurModule;
import zenvera.x_x.module.impl.NoDeathAnimationModule;
import zenvera.x_x.module.impl.NoElyModule;
import zenvera.x_x.module.impl.NoFireModule;
import zenvera.x_x.module.impl.NoPackWarnsModule;
import zenvera.x_x.module.impl.OldAnimationsModule;
import zenvera.x_x.module.impl.OptifineModule;
import zenvera.x_x.module.impl.PackConvertorModule;
import zenvera.x_x.module.impl.ParticlesModule;
import zenvera.x_x.module.impl.PlayerIconsModule;
import zenvera.x_x.module.impl.ReachDisplayModule;
import zenvera.x_x.module.impl.ResourcePackSkipModule;
import zenvera.x_x.module.impl.SaturationModule;
import zenvera.x_x.module.impl.ScoreboardModule;
import zenvera.x_x.module.impl.SkinChangerModule;
import zenvera.x_x.module.impl.StaticItemsModule;
import zenvera.x_x.module.impl.SwingFixModule;
import zenvera.x_x.module.impl.SwingSpeedModule;
import zenvera.x_x.module.impl.TabPingModule;
import zenvera.x_x.module.impl.TimeChangerModule;
import zenvera.x_x.module.impl.TotemDisplayModule;
import zenvera.x_x.module.impl.ViewmodelChangerModule;
import zenvera.x_x.module.impl.VisualRatioModule;
import zenvera.x_x.util.CustomCapes;
import zenvera.x_x.util.CustomItemTextures;
import zenvera.x_x.util.CustomSkins;
import zenvera.x_x.util.GlintColourUtil;
import zenvera.x_x.util.KeybindHandler;
import zenvera.x_x.util.KillEffectsUtil;
import zenvera.x_x.util.LoadUtil;
import zenvera.x_x.util.OptifineCITRuntime;
import zenvera.x_x.util.SaturationUtil;
import zenvera.x_x.util.XxResourcePack;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;

@Environment(EnvType.CLIENT)
public class XxClient implements ClientModInitializer {

    /**
     * Runs once when Fabric initializes the client; the steps run in sequence, and the callbacks
     * registered at the end do their work only later, when their events fire.
     */
    @Override
    public void onInitializeClient() {
        // Runs first, so a conflicting mod stops startup before any keybind, module or listener of
        // this mod is registered.
        IncompatibleMods.crashIfPresent();
        ModKeybinds.register();

        // Register all modules before config is loaded
        new ClickGuiModule();
        new ConfigProfilesModule();
        new SwingFixModule();
        new StaticItemsModule();
        new OldAnimationsModule();
        new SwingSpeedModule();
        new NameTweaksModule();
        new TabPingModule();
        new NameOptimizerModule();
        new NickHiderModule();
        new CustomLPModule();
        new SkinChangerModule();
        new CapesModule();
        new PlayerIconsModule();
        new NoFireModule();
        new HitColorModule();
        new DamageTintModule();
        new HitBoxesModule();
        new ChatToggleModule();
        new CrosshairModule();
        new EffectIconsModule();
        new EffectStatusModule();
        new TimeChangerModule();
        new FullBrightModule();
        new FogColourModule();
        new SaturationModule();
        new HitSoundsModule();
        new BlockOverlayModule();
        new NoDeathAnimationModule();
        new FakePlayerModule();
        new NoBlurModule();
        new VisualRatioModule();
        new OptifineModule();
        new CustomSkyModule();
        new NoElyModule();
        new ItemSwitchModule();
        new GlintModule();
        new DropSettingsModule();
        new ScoreboardModule();
        new AnnouncementsModule();
        new AutoTextModule();
        new HandTransformModule();
        new ViewmodelChangerModule();
        new ParticlesModule();
        new KillEffectsModule();
        new TotemDisplayModule();
        new ArmorHudModule();
        new FpsModule();
        new CpsModule();
        new KeystrokesModule();
        new ReachDisplayModule();
        new ComboCounterModule();
        new ClockModule();
        new ArmorChangerModule();
        new ResourcePackSkipModule();
        new PackConvertorModule();
        new NoPackWarnsModule();

        // Runs only after the constructor calls above. CrosshairModule.get() may still return
        // null, so the design-mode refresh is skipped in that case; it runs after load so it works
        // from the loaded settings.
        ConfigManager.load();
        CrosshairModule crosshairModule = CrosshairModule.get();
        if (crosshairModule != null) {
            crosshairModule.refreshDesignModes();
        }
        // Prepares the on-disk locations for custom item textures, skins and capes and the mod's
        // own resource pack; these calls run before any reload listener is registered.
        CustomItemTextures.ensureFolderExists();
        CustomSkins.ensureFolderExists();
        CustomCapes.ensureFolderExists();
        XxResourcePack.ensurePackExists();

        // Enrich OptiFine CIT armor layers from the resource manager when resources reload
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public class_2960 getFabricId() {
                // Each of the three reload listeners gets its own id, built from the mod id and a
                // distinct path, so Fabric can tell them apart.
                return class_2960.method_60655(X_x.MOD_ID, "optifine_cit_compile");
            }

            @Override
            public void method_14491(class_3300 manager) {
                // Returns without touching the resource manager when OptifineModule reports its
                // runtime off. Any exception from the enrichment is swallowed, so a failure ends
                // only this listener's work for that reload.
                if (!OptifineModule.isRuntimeEnabled()) {
                    return;
                }
                try {
                    OptifineCITRuntime.enrichArmorLayersFromResourceManager(manager);
                } catch (Exception ignored) {
                }
            }
        });

        // Reset cached glint colours when resources reload
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public class_2960 getFabricId() {
                return class_2960.method_60655(X_x.MOD_ID, "glint_colour");
            }

            @Override
            public void method_14491(class_3300 manager) {
                // The cache is cleared before refresh is called, so refresh cannot reuse colours
                // cached before the reload.
                GlintColourUtil.invalidateCache();
                GlintColourUtil.refresh();
            }
        });

        // This third listener only marks SaturationUtil's state invalid on each reload; nothing is
        // rebuilt here.
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public class_2960 getFabricId() {
                return class_2960.method_60655(X_x.MOD_ID, "saturation_post");
            }

            @Override
            public void method_14491(class_3300 manager) {
                SaturationUtil.invalidate();
            }
        });

        // After the client has started, this warms LoadUtil and runs the config's startup hooks.
        // It reapplies the skin override only when the skin changer is enabled, clearing its
        // applied-pack state before applying. The item-switch and hit-sound resource syncs run
        // whenever those modules exist, enabled or not.
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
            LoadUtil.warm();
            ConfigManager.applyStartupHooks();
            SkinChangerModule skinChanger = SkinChangerModule.get();
            if (skinChanger != null && skinChanger.isEnabled()) {
                skinChanger.invalidateAppliedSkinPackState();
                skinChanger.applySkinOverride();
            }
            ItemSwitchModule itemSwitch = ItemSwitchModule.get();
            if (itemSwitch != null) itemSwitch.syncItemSwitchResourcesIfNeeded();
            HitSoundsModule hitSounds = HitSoundsModule.get();
            if (hitSounds != null) hitSounds.syncHitSoundResourcesIfNeeded();
        });

        // LoadUtil.warm runs again on every server join, in addition to the call at startup.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> LoadUtil.warm());

        // One handler instance is created here and captured by the tick callback, so any state it
        // keeps lasts across ticks for the whole session.
        KeybindHandler keybindHandler = new KeybindHandler();

        // Kill effects and keybind tick handler
        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            // Each tick runs exactly one of the two kill-effect paths: the module's tick when the
            // module exists and is enabled, otherwise the idle tick. Keybinds are handled after
            // either path.
            KillEffectsModule killEffects = KillEffectsModule.get();
            if (killEffects != null && killEffects.isEnabled()) {
                KillEffectsModule.tick();
            } else {
                KillEffectsUtil.tickWhenIdle();
            }
            keybindHandler.onTick();
        });

        // ── HUD rendering hook ──
        HudRenderCallback.EVENT.register((context, tickCounter) -> {
            // Reads the partial tick from tickCounter once per frame and passes it to onRender of
            // each enabled module, in the order ModuleManager returns them; disabled modules draw
            // nothing.
            float partialTick = tickCounter.method_60637(false);
            for (Module module : ModuleManager.INSTANCE.getModules()) {
                if (module.isEnabled()) {
                    module.onRender(context, partialTick);
                }
            }
        });

        // Close the GUI and save module config when the client exits
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            // The GUI is disabled before ConfigManager.save, so its disable step has run by the
            // time the config is written.
            ClickGuiModule gui = ClickGuiModule.get();
            if (gui != null && gui.isEnabled()) {
                gui.disable();
            }
            ConfigManager.save();
        });
    }
}
