/*
 * Static fields written by callers and read back later. Only setScoreboardX marks bounds as
 * present, and only reset clears that mark, so the other setters can change values without setting
 * hasBounds.
 */
package zenvera.x_x.util;

/** The scoreboard sidebar's rectangle, from the current frame's background fills (before offset and scale). */
public final class ScoreboardTracker {
    /**
     * True once setScoreboardX has run since the last reset.
     */
    private static boolean hasBounds;
    private static int topY;
    private static int trackedWidth;
    private static int scoreboardX;
    private static int scoreboardWidth;
    private static int minY;
    private static int maxY;

    private ScoreboardTracker() {
    }

    /**
     * Zeroes every value and clears hasBounds, so each getter returns 0 until it is set again.
     */
    public static void reset() {
        hasBounds = false;
        topY = 0;
        trackedWidth = 0;
        scoreboardX = 0;
        scoreboardWidth = 0;
        minY = 0;
        maxY = 0;
    }

    public static boolean hasBounds() {
        return hasBounds;
    }

    public static void setTopY(int y) {
        topY = y;
    }

    public static void setTrackedWidth(int width) {
        trackedWidth = width;
    }

    public static int getScoreboardX() {
        return scoreboardX;
    }

    /**
     * Recording the x position is what marks the bounds as known.
     */
    public static void setScoreboardX(int x) {
        scoreboardX = x;
        hasBounds = true;
    }

    public static int getScoreboardWidth() {
        return scoreboardWidth;
    }

    public static void setScoreboardWidth(int width) {
        scoreboardWidth = width;
    }

    public static int getMinY() {
        return minY;
    }

    public static void setMinY(int y) {
        minY = y;
    }

    public static int getMaxY() {
        return maxY;
    }

    public static void setMaxY(int y) {
        maxY = y;
    }
}
