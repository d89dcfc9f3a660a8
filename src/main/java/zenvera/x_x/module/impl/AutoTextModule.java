/*
 * Sends a configured chat message when the local player gets a kill or dies. Each case has its own
 * toggle and also needs the module to be enabled. Callers report events through notifyLocalKill
 * and notifyLocalDeath. A repeat within one second is dropped; for kills, only when the victim
 * matches the last one. Messages go through the network handler, and blank ones are never sent.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.StringSetting;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_634;

public final class AutoTextModule extends Module {
    public static final int MAX_LENGTH = 256;
    // Both death hooks report the same death; a repeat inside this window is the same one.
    private static final long REPEAT_WINDOW_MS = 1000L;

    private static AutoTextModule instance;

    private final BooleanSetting onKill = new BooleanSetting("On Kill", true);
    private final StringSetting killMessage = new StringSetting("Kill Message", "gg", MAX_LENGTH, () -> false);
    private final BooleanSetting onDeath = new BooleanSetting("On Death", false);
    private final StringSetting deathMessage = new StringSetting("Death Message", "gg", MAX_LENGTH, () -> false);

    private UUID lastVictim;
    private long lastKillTime;
    private long lastDeathTime;

    public AutoTextModule() {
        super("AutoText", Category.MISC, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static AutoTextModule get() {
        return instance;
    }

    public boolean isOnKillEnabled() {
        return onKill.getValue();
    }

    public void setOnKillEnabled(boolean value) {
        onKill.setValue(value);
    }

    public boolean isOnDeathEnabled() {
        return onDeath.getValue();
    }

    public void setOnDeathEnabled(boolean value) {
        onDeath.setValue(value);
    }

    public String getKillMessage() {
        return killMessage.getValue();
    }

    public void setKillMessage(String message) {
        killMessage.setValue(message);
    }

    public String getDeathMessage() {
        return deathMessage.getValue();
    }

    public void setDeathMessage(String message) {
        deathMessage.setValue(message);
    }

    public void notifyLocalKill(UUID victimUuid) {
        if (!isEnabled() || !onKill.getValue()) {
            return;
        }
        long now = System.currentTimeMillis();
        // Drops a second report of the same victim inside the window. A kill sent at 5000 ms
        // followed by a report at 5600 ms is skipped, while one at 6000 ms sends again. A
        // different victim always sends.
        if (Objects.equals(victimUuid, lastVictim) && now - lastKillTime < REPEAT_WINDOW_MS) {
            return;
        }
        lastVictim = victimUuid;
        lastKillTime = now;
        send(killMessage.getValue());
    }

    public void notifyLocalDeath() {
        if (!isEnabled() || !onDeath.getValue()) {
            return;
        }
        long now = System.currentTimeMillis();
        // Deaths carry no identity to compare, so any death within a second of the last sent one
        // counts as the same death.
        if (now - lastDeathTime < REPEAT_WINDOW_MS) {
            return;
        }
        lastDeathTime = now;
        send(deathMessage.getValue());
    }

    private void send(String message) {
        class_634 handler = mc.method_1562();
        // Skips sending when there is no connection (the handler is null) or when the message is
        // only whitespace.
        if (handler != null && !message.isBlank()) {
            handler.method_45729(message);
        }
    }
}
