// The host example: does Minecraft's and Fabric Loader's part in starting x_x, then reads commands from standard input.
package host;

import com.mojang.authlib.GameProfile;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_745;
import net.minecraft.class_746;
import zenvera.x_x.X_x;
import zenvera.x_x.client.XxClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class HostExample {
    private static final List<Integer> HELD_KEYS = new ArrayList<>();

    private HostExample() {
    }

    public static class_310 createClient(Path gameDir) {
        FabricLoader.getInstance().setGameDir(gameDir);
        class_310 client = new class_310(854, 480);
        class_638 world = new class_638();
        class_746 player = new class_746(world, new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), "Player"));
        player.method_5814(0, 64, 0);
        player.method_5673(class_1304.field_6169, new class_1799(class_1802.field_8805));
        player.method_5673(class_1304.field_6174, new class_1799(class_1802.field_8058));
        player.method_5673(class_1304.field_6172, new class_1799(class_1802.field_8348));
        player.method_5673(class_1304.field_6166, new class_1799(class_1802.field_8285));
        player.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8802));
        player.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8288));
        class_745 other = new class_745(world, new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8)), "Steve"));
        other.method_5814(3, 64, 0);
        world.method_53875(player);
        world.method_53875(other);
        client.field_1687 = world;
        client.field_1724 = player;
        return client;
    }

    public static void startMod(class_310 client) {
        // The entrypoints are constructed and called directly, whereas Fabric Loader creates them
        // from the mod's metadata. The order, main before client, matches.
        new X_x().onInitialize();
        new XxClient().onInitializeClient();
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
        client.runTasks();
    }

    public static void tick(class_310 client) {
        // Only the start event fires and no world is ticked; a real client tick also fires
        // Fabric's END_CLIENT_TICK.
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
        client.runTasks();
        HELD_KEYS.forEach(k -> class_3675.setKeyHeld(k, false));
        HELD_KEYS.clear();
    }

    public static class_332 frame(class_310 client, int mouseX, int mouseY) {
        class_332 context = new class_332();
        // The tick counter and screen delta are fixed at 1.0 for every frame, where Minecraft's
        // change from frame to frame.
        HudRenderCallback.EVENT.invoker().onHudRender(context, tickDelta -> 1.0F);
        if (client.field_1755 != null) {
            client.field_1755.method_25394(context, mouseX, mouseY, 1.0F);
        }
        return context;
    }

    /** A key press and release: to the open screen, else to the key bindings (held until the next tick has seen it). */
    public static boolean key(class_310 client, int code) {
        boolean took;
        if (client.field_1755 != null) {
            took = client.field_1755.method_25404(code, 0, 0);
        } else {
            class_3675.setKeyHeld(code, true);
            HELD_KEYS.add(code);
            class_304.onKeyPressed(code);
            took = true;
        }
        client.runTasks();
        return took;
    }

    public static void main(String[] args) throws Exception {
        class_310 client = createClient(Path.of(args.length > 0 ? args[0] : "run"));
        startMod(client);
        System.out.println("started; game directory " + FabricLoader.getInstance().getGameDir());

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        int mouseX = 0;
        int mouseY = 0;
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            String[] cmd = line.trim().split("\\s+");
            class_437 screen = client.field_1755;
            String target = screen == null ? "the key bindings" : screen.getClass().getSimpleName();
            if (cmd[0].matches("click|release|drag|scroll")) {
                mouseX = Integer.parseInt(cmd[1]);
                mouseY = Integer.parseInt(cmd[2]);
            }
            switch (cmd[0]) {
                case "" -> {
                }
                case "tick" -> {
                    int n = cmd.length > 1 ? Integer.parseInt(cmd[1]) : 1;
                    for (int i = 0; i < n; i++) {
                        tick(client);
                    }
                    System.out.println("tick: " + n);
                }
                case "frame" -> {
                    class_332 context = frame(client, mouseX, mouseY);
                    System.out.println("frame: " + context.calls.size() + " draw calls");
                    context.calls.forEach(c -> System.out.println("  " + c));
                }
                case "reload" -> {
                    client.method_1521();
                    client.runTasks();
                    System.out.println("reload: done (" + client.reloadCount + " so far)");
                }
                case "join" -> {
                    // A fresh handler and a null sender are passed, where Fabric passes the live
                    // connection's handler and a real sender.
                    ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_634(), null, client);
                    client.runTasks();
                    System.out.println("join: done");
                }
                case "key" -> System.out.println(line.trim() + ": " + target + (key(client, Integer.parseInt(cmd[1])) ? " took it" : " ignored it"));
                case "click", "release", "drag", "scroll", "type" -> {
                    if (screen == null) {
                        System.out.println(cmd[0] + ": no screen open");
                        continue;
                    }
                    int button = cmd.length > (cmd[0].equals("drag") ? 5 : 3) && !cmd[0].matches("scroll|type")
                            ? Integer.parseInt(cmd[cmd.length - 1]) : 0;
                    boolean took = switch (cmd[0]) {
                        case "click" -> screen.method_25402(mouseX, mouseY, button);
                        case "release" -> screen.method_25406(mouseX, mouseY, button);
                        case "drag" -> screen.method_25403(mouseX, mouseY, button, Double.parseDouble(cmd[3]), Double.parseDouble(cmd[4]));
                        case "scroll" -> screen.method_25401(mouseX, mouseY, 0, Double.parseDouble(cmd[3]));
                        default -> {
                            boolean any = false;
                            for (char c : line.trim().substring(4).trim().toCharArray()) {
                                any |= screen.method_25400(c, 0);
                            }
                            yield any;
                        }
                    };
                    client.runTasks();
                    System.out.println(line.trim() + ": " + target + (took ? " took it" : " ignored it"));
                }
                default -> System.out.println("unknown command: " + line.trim());
            }
        }
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
        System.out.println("stopped; config saved in " + FabricLoader.getInstance().getConfigDir().resolve("x_x"));
    }
}
