// Stand-in for the config library's config: its file is config/<name>.json in the game folder.
package fi.dy.masa.malilib.config;

import fi.dy.masa.malilib.config.options.ConfigBase;

import java.io.File;
import java.util.List;

public abstract class SimpleConfigs {
    protected final File optionsFile;

    // The hotkeys and values are for the host's config screen.
    public SimpleConfigs(String name, List<?> hotkeys, List<ConfigBase<?>> values) {
        this.optionsFile = new File("config", name + ".json");
    }

    public abstract List<ConfigTab> getConfigTabs();

    public abstract void save();

    public abstract void load();
}
