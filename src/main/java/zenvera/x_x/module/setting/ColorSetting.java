/*
 * Stores a colour as hue, saturation and brightness floats plus an alpha from 0 to 255, so a
 * picker can edit each part on its own. The hue, saturation-brightness and alpha setters clamp to
 * their ranges. getArgb rebuilds a packed ARGB int from the parts, and that int is what toJson
 * writes and what fromJson reads back through set.
 */
package zenvera.x_x.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.awt.Color;

public class ColorSetting extends Setting {
    private float hue;
    private float saturation;
    private float brightness;
    private int alpha;

    public ColorSetting(String name, Color defaultColor) {
        super(name, null);
        set(defaultColor);
    }

    public int getArgb() {
        // HSBtoRGB sets the top byte to 0xFF, so masking to the low 24 bits lets the stored alpha
        // replace it; alpha 128 with pure red gives 0x80FF0000.
        return (alpha << 24) | (Color.HSBtoRGB(hue, saturation, brightness) & 0xFFFFFF);
    }

    public void set(Color color) {
        // RGBtoHSB returns all three parts in the range 0 to 1; a grey input gives saturation 0
        // and hue 0, so setting a grey colour loses any earlier hue.
        float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        hue = hsb[0];
        saturation = hsb[1];
        brightness = hsb[2];
        alpha = color.getAlpha();
    }

    public float getHue() {
        return hue;
    }

    public float getSaturation() {
        return saturation;
    }

    public float getBrightness() {
        return brightness;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setHue(float hue) {
        this.hue = Math.max(0f, Math.min(1f, hue));
    }

    public void setSaturationBrightness(float saturation, float brightness) {
        this.saturation = Math.max(0f, Math.min(1f, saturation));
        this.brightness = Math.max(0f, Math.min(1f, brightness));
    }

    public void setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(getArgb());
    }

    @Override
    public void fromJson(JsonElement json) {
        set(new Color(json.getAsInt(), true));
    }
}
