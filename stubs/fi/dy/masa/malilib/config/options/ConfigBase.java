// Stand-in for the config library's option: a named value kept in the settings file.
package fi.dy.masa.malilib.config.options;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public abstract class ConfigBase<T> {
    private final String name;
    protected T value;

    protected ConfigBase(String name, T defaultValue) {
        this.name = name;
        this.value = defaultValue;
    }

    public String getName() {
        return name;
    }

    public JsonElement toJson() {
        return new Gson().toJsonTree(value);
    }

    public abstract void fromJson(JsonElement element);
}
