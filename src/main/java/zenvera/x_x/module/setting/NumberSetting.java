/*
 * A bounded double setting with a display precision and a step for editing. All writes, including
 * the constructor's default and values loaded from JSON, go through setValue, which clamps to
 * [min, max] and drops NaN. The getters read the value as a double, a float or a rounded int.
 */
package zenvera.x_x.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.function.BooleanSupplier;

public class NumberSetting extends Setting {
    private final double min;
    private final double max;
    private final int decimals;
    private final double step;
    private double value;

    public NumberSetting(String name, double defaultValue, double min, double max, int decimals) {
        // The default step is one unit in the last shown decimal: 2 decimals gives 10^-2 = 0.01,
        // and 0 decimals gives 1.
        this(name, defaultValue, min, max, decimals, Math.pow(10, -decimals), null);
    }

    public NumberSetting(String name, double defaultValue, double min, double max, int decimals, BooleanSupplier visibility) {
        this(name, defaultValue, min, max, decimals, Math.pow(10, -decimals), visibility);
    }

    public NumberSetting(String name, double defaultValue, double min, double max, int decimals, double step, BooleanSupplier visibility) {
        super(name, visibility);
        this.min = min;
        this.max = max;
        this.decimals = decimals;
        this.step = step;
        // Runs after min and max are assigned, so the default is clamped too; a default outside
        // the range is pulled to the nearer bound.
        setValue(defaultValue);
    }

    public double getValue() {
        return value;
    }

    public float getValueFloat() {
        return (float) value;
    }

    public int getValueInt() {
        // Math.round rounds halves upward: 2.5 gives 3 and -2.5 gives -2.
        return (int) Math.round(value);
    }

    public void setValue(double value) {
        if (Double.isNaN(value)) {
            // A NaN would pass through max and min unclamped, so it is rejected and the old value
            // is kept; before the first accepted call, that value is 0.0.
            return;
        }
        // Infinities clamp to the bounds, so positive infinity becomes max; values are not snapped
        // to the step.
        this.value = Math.max(min, Math.min(max, value));
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public int getDecimals() {
        return decimals;
    }

    public double getStep() {
        return step;
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(value);
    }

    @Override
    public void fromJson(JsonElement json) {
        setValue(json.getAsDouble());
    }
}
