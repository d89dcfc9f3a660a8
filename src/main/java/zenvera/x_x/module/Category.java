/*
 * Groups modules under fixed categories, each with its own label. The label can differ from the
 * constant's name in case, for example PLAYER shows as Player.
 */
package zenvera.x_x.module;

public enum Category {
    HUD("HUD"),
    PLAYER("Player"),
    ITEMS("Items"),
    MISC("Misc"),
    CONFIG("Config");

    private final String displayName;

    Category(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
