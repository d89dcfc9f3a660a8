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
import net.minecraft.class_332;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_745;
import net.minecraft.class_746;
import zenvera.x_x.X_x;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

public final class HostExample {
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

    public static void main(String[] args) throws Exception {
        class_310 client = createClient(Path.of(args.length > 0 ? args[0] : "run"));
        new X_x().onInitialize();
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
        client.runTasks();
        System.out.println("started; game directory " + FabricLoader.getInstance().getGameDir());

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            String[] cmd = line.trim().split("\\s+");
            switch (cmd[0]) {
                case "" -> {
                }
                case "tick" -> {
                    int n = cmd.length > 1 ? Integer.parseInt(cmd[1]) : 1;
                    for (int i = 0; i < n; i++) {
                        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
                        client.runTasks();
                    }
                    System.out.println("tick: " + n);
                }
                case "frame" -> {
                    class_332 context = new class_332();
                    HudRenderCallback.EVENT.invoker().onHudRender(context, tickDelta -> 1.0F);
                    System.out.println("frame: " + context.calls.size() + " draw calls");
                    context.calls.forEach(c -> System.out.println("  " + c));
                }
                case "reload" -> {
                    client.method_1521();
                    client.runTasks();
                    System.out.println("reload: done (" + client.reloadCount + " so far)");
                }
                case "join" -> {
                    ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_634(), null, client);
                    client.runTasks();
                    System.out.println("join: done");
                }
                default -> System.out.println("unknown command: " + line.trim());
            }
        }
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
        System.out.println("stopped");
    }
}
