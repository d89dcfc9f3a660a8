/*
 * An axis-aligned rectangle: top-left x, y, width and height.
 */
package zenvera.x_x.util;

public record HudBounds(int x, int y, int width, int height) {
}
