// Stand-in for the config library's whole-number option, kept within its min and max.
package fi.dy.masa.malilib.config.options;

import com.google.gson.JsonElement;

public class ConfigInteger extends ConfigBase<Integer> {
    private final int minValue;
    private final int maxValue;

    // The slider flag and the comment are for the host's config screen.
    public ConfigInteger(String name, int defaultValue, int minValue, int maxValue, boolean useSlider, String comment) {
        super(name, defaultValue);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public int getIntegerValue() {
        return value;
    }

    @Override
    public void fromJson(JsonElement element) {
        value = Math.max(minValue, Math.min(maxValue, element.getAsInt()));
    }
}
