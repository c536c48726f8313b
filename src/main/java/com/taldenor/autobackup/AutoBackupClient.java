/*
 * Client entry point: registers the mod's resource domain, then loads and registers the
 * configuration. On each player login it points the two backup threads at the world being joined.
 * Loading comes first so the switches read at login hold the saved values.
 */
package com.taldenor.autobackup;

import com.taldenor.autobackup.thread.BackupThread;
import com.taldenor.autobackup.thread.DatsBackupThread;

import fi.dy.masa.malilib.config.ConfigManager;

import java.io.File;

import taldenor.rustedironcore.api.event.Handlers;
import taldenor.rustedironcore.api.event.events.PlayerLoggedInEvent;
import taldenor.rustedironcore.api.event.listener.IPlayerEventListener;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.ISaveHandler;
import net.minecraft.Minecraft;
import net.minecraft.World;
import net.xiaoyu233.fml.ModResourceManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AutoBackupClient implements ClientModInitializer {

    public static final String MOD_ID = "autobuckupclient";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        ModResourceManager.addResourcePackDomain(MOD_ID);

        ABCConfig.getInstance().load();
        ConfigManager.getInstance().registerConfig(ABCConfig.getInstance());

        Handlers.PlayerEvent.register(new IPlayerEventListener() {
            @Override
            public void onPlayerLoggedIn(PlayerLoggedInEvent event) {
                Minecraft client = Minecraft.getMinecraft();
                World world = event.player().getWorld();

                ISaveHandler saveHandler = world.getSaveHandler();
                // The world folder is the save handler's directory name under the client's saves
                // folder. The first login starts each enabled thread; later logins only retarget
                // it.
                File worldDir = new File(client.saves_dir_MITE, saveHandler.getWorldDirectoryName());
                // The switches are read only at login, so turning one off later does not stop a
                // thread that is already running.
                if (ABCConfig.BackupWorld.getBooleanValue())
                    BackupThread.setWorldDir(worldDir, client);

                if (ABCConfig.BackupDats.getBooleanValue())
                    DatsBackupThread.setWorldDir(worldDir, client);
            }
        });

    }

}
