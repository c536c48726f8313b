/*
 * Declares the mod's six settings in two groups: whole-world backups, and level/player data
 * backups. Each group has an on/off switch, an interval in seconds and a count of zips to keep.
 * Both groups are shown as tabs and stored in one JSON file under the section keys "World" and
 * "dats". Static fields initialise in textual order, so the lists and tabs exist before the shared
 * instance is built.
 */
package com.taldenor.autobackup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fi.dy.masa.malilib.config.ConfigTab;
import fi.dy.masa.malilib.config.ConfigUtils;
import fi.dy.masa.malilib.config.SimpleConfigs;
import fi.dy.masa.malilib.config.options.ConfigBase;
import fi.dy.masa.malilib.config.options.ConfigBoolean;
import fi.dy.masa.malilib.config.options.ConfigInteger;
import fi.dy.masa.malilib.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class ABCConfig extends SimpleConfigs {
    public static final ConfigBoolean BackupWorld = new ConfigBoolean("autobackup.BackupWorld", true);
    /**
     * Default 20 * 60 = 1200 s, a 20-minute cycle; the backup thread multiplies the value by 1000
     * to get milliseconds, and 60 is the lowest value accepted.
     */
    public static final ConfigInteger BackupDelay = new ConfigInteger("autobackup.BackupDelay", 20 * 60, 60, Integer.MAX_VALUE, false, "autobackup.BackupDelay");
    public static final ConfigInteger MaxBackupCount = new ConfigInteger("autobackup.MaxBackupCount", 10, 1, 100, false, "");

    public static final ConfigBoolean BackupDats = new ConfigBoolean("autobackup.BackupDats", true, "autobackup.BackupDats.comment");
    public static final ConfigInteger DatsBackupDelay = new ConfigInteger("autobackup.DatsBackupDelay", 60 * 5, 60, Integer.MAX_VALUE, false, "autobackup.DatsBackupDelay");
    public static final ConfigInteger MaxDatsBackupCount = new ConfigInteger("autobackup.MaxDatsBackupCount", 20, 1, 100, false, "");

    public static final List<ConfigBase<?>> world = List.of(
            BackupWorld,
            BackupDelay,
            MaxBackupCount
    );

    public static final List<ConfigBase<?>> dats = List.of(
            BackupDats,
            DatsBackupDelay,
            MaxDatsBackupCount
    );

    public static final List<ConfigTab> tabs = new ArrayList<>();

    static {
        tabs.add(new ConfigTab("AutoBackupClient.world", world));
        tabs.add(new ConfigTab("AutoBackupClient.dats", dats));
    }

    /**
     * Must stay below the lists: moved above them, the constructor would receive world while it is
     * still null.
     */
    private static final ABCConfig Instance = new ABCConfig();

    public ABCConfig() {
        super("AutoBackupClient", null, world);
    }

    public static ABCConfig getInstance() {
        return Instance;
    }

    @Override
    public List<ConfigTab> getConfigTabs() {
        return tabs;
    }


    /**
     * Writes both groups, not only the world list given to the superclass; the section keys must
     * match those read in load, or saved values are not read back.
     */
    @Override
    public void save() {
        JsonObject root = new JsonObject();
        ConfigUtils.writeConfigBase(root, "World", world);
        ConfigUtils.writeConfigBase(root, "dats", dats);

        JsonUtils.writeJsonToFile(root, optionsFile);
    }

    @Override
    public void load() {
        // A missing file is created from the current values. A file that fails to parse, or is not
        // a JSON object, leaves every option at its default, and load does not rewrite it.
        if (!optionsFile.exists()) {
            this.save();
        } else {
            JsonElement jsonElement = JsonUtils.parseJsonFile(optionsFile);
            if (jsonElement != null && jsonElement.isJsonObject()) {
                JsonObject root = jsonElement.getAsJsonObject();
                ConfigUtils.readConfigBase(root, "World", world);
                ConfigUtils.readConfigBase(root, "dats", dats);
            }
        }
    }

}
