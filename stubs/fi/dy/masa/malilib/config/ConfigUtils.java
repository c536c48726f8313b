// Stand-in for the config library's helpers: each section of the settings file is an object
// holding each option's name and value.
package fi.dy.masa.malilib.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fi.dy.masa.malilib.config.options.ConfigBase;

import java.util.List;

public class ConfigUtils {
    public static void writeConfigBase(JsonObject root, String section, List<ConfigBase<?>> options) {
        JsonObject values = new JsonObject();
        for (ConfigBase<?> option : options) {
            values.add(option.getName(), option.toJson());
        }
        root.add(section, values);
    }

    // A missing section or entry leaves the value as it is.
    public static void readConfigBase(JsonObject root, String section, List<ConfigBase<?>> options) {
        if (!(root.get(section) instanceof JsonObject values)) return;
        for (ConfigBase<?> option : options) {
            JsonElement element = values.get(option.getName());
            if (element != null) option.fromJson(element);
        }
    }
}
