// Stand-in for the config library's tab of the host's config screen.
package fi.dy.masa.malilib.config;

import fi.dy.masa.malilib.config.options.ConfigBase;

import java.util.List;

public record ConfigTab(String name, List<ConfigBase<?>> options) {
}
