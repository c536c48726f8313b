// Stand-in for the config library's registry of the configs the host's config screen shows.
package fi.dy.masa.malilib.config;

import java.util.ArrayList;
import java.util.List;

public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private final List<SimpleConfigs> configs = new ArrayList<>();

    public static ConfigManager getInstance() {
        return instance;
    }

    public void registerConfig(SimpleConfigs config) {
        configs.add(config);
    }
}
