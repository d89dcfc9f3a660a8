/*
 * Static state holding the last title and subtitle along with their fade-in, stay and fade-out
 * times in ticks. setTitle stamps the show time and both setters tell the caller whether
 * AnnouncementsModule is enabled. The getters return the text only while less than fadeIn plus
 * stay plus fadeOut ticks have passed since the title was set.
 */
package zenvera.x_x.util;

import zenvera.x_x.module.impl.AnnouncementsModule;

import net.minecraft.class_2561;

/** The last title and subtitle sent to the HUD, kept for InGameHudMixin while AnnouncementsModule is on. */
public final class NoAnnounceDisplayState {
    /**
     * Milliseconds per tick; the defaults give (10 + 70 + 20) × 50 = 5000 ms.
     */
    private static final int TICK_MS = 50;
    private static final int DEFAULT_FADE_IN = 10;
    private static final int DEFAULT_STAY = 70;
    private static final int DEFAULT_FADE_OUT = 20;

    private static class_2561 title;
    private static class_2561 subtitle;
    private static int fadeIn = DEFAULT_FADE_IN;
    private static int stay = DEFAULT_STAY;
    private static int fadeOut = DEFAULT_FADE_OUT;
    private static long shownAt;

    private NoAnnounceDisplayState() {
    }

    /** Stores the title; true when vanilla must not show it. */
    public static boolean setTitle(class_2561 text) {
        title = text;
        // Only a title restarts the clock, and a subtitle shows only while a title is active.
        shownAt = System.currentTimeMillis();
        return isModuleOn();
    }

    /** Stores the subtitle; true when vanilla must not show it. */
    public static boolean setSubtitle(class_2561 text) {
        subtitle = text;
        return isModuleOn();
    }

    /**
     * A negative value keeps the stored time; while a title is showing, any call restarts its
     * window from now.
     */
    public static void setTimes(int fadeInTicks, int stayTicks, int fadeOutTicks) {
        if (fadeInTicks >= 0) {
            fadeIn = fadeInTicks;
        }
        if (stayTicks >= 0) {
            stay = stayTicks;
        }
        if (fadeOutTicks >= 0) {
            fadeOut = fadeOutTicks;
        }
        if (isActive()) {
            shownAt = System.currentTimeMillis();
        }
    }

    public static void setDefaultTimes() {
        setTimes(DEFAULT_FADE_IN, DEFAULT_STAY, DEFAULT_FADE_OUT);
    }

    public static void clear() {
        // Times and the show time are left as they were.
        title = null;
        subtitle = null;
    }

    public static class_2561 getTitleIfActive() {
        return isActive() ? title : null;
    }

    public static class_2561 getSubtitleIfActive() {
        return isActive() ? subtitle : null;
    }

    private static boolean isActive() {
        return title != null
                && System.currentTimeMillis() - shownAt < (long) (fadeIn + stay + fadeOut) * TICK_MS;
    }

    private static boolean isModuleOn() {
        // No module instance counts as off.
        AnnouncementsModule module = AnnouncementsModule.get();
        return module != null && module.isEnabled();
    }
}
