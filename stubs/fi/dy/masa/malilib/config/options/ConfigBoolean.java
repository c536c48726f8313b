// Stand-in for the config library's on/off option.
package fi.dy.masa.malilib.config.options;

import com.google.gson.JsonElement;

public class ConfigBoolean extends ConfigBase<Boolean> {
    public ConfigBoolean(String name, boolean defaultValue) {
        super(name, defaultValue);
    }

    // The comment is a lang key for the host's config screen.
    public ConfigBoolean(String name, boolean defaultValue, String comment) {
        this(name, defaultValue);
    }

    public boolean getBooleanValue() {
        return value;
    }

    @Override
    public void fromJson(JsonElement element) {
        value = element.getAsBoolean();
    }
}
