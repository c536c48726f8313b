/*
 * Backs up a world's level files and players folder on its own interval, reusing BackupThread's
 * backup folder, zip helpers and cleanup. Each cycle copies the level files that exist into a
 * temporary folder, zips it flat and deletes it. It then zips the players folder with its
 * structure and prunes the two zip kinds separately.
 */
package com.taldenor.autobackup.thread;

import com.taldenor.autobackup.ABCConfig;
import com.taldenor.autobackup.AutoBackupClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import net.minecraft.ChatMessageComponent;
import net.minecraft.EnumChatFormatting;
import net.minecraft.Minecraft;

public class DatsBackupThread extends BackupThread{
    /**
     * Hides BackupThread's INSTANCE, so this class's setWorldDir tracks its own thread.
     */
    private static BackupThread INSTANCE;

    public DatsBackupThread(File worldFile, Minecraft client) {
        super(worldFile, client);
        this.setName("Dats Backup Thread");
    }

    public static void setWorldDir(File dir, Minecraft client) {
        if (INSTANCE == null) {
            INSTANCE = new DatsBackupThread(dir, client);
            INSTANCE.start();
        } else {
            INSTANCE.setWorldFile(dir);
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                sendChatMsgToPlayer(ChatMessageComponent.createFromTranslationKey("autobackup.backup_dats_before_start.name").setColor(EnumChatFormatting.DARK_PURPLE));
                // 等待一段时间后开始备份
                Thread.sleep(10000);
                sendChatMsgToPlayer(ChatMessageComponent.createFromTranslationKey("autobackup.backup_dats_start.name").setColor(EnumChatFormatting.DARK_GREEN));

                //备份文件夹
                File datsBackupDir = createBackupDirectory("dats");

                long start = System.currentTimeMillis();
                // The temporary folder sits inside the dats folder and is named after the current
                // milliseconds, so neither cleanup pattern matches it.
                File tempDir = new File(datsBackupDir, "temp_" + System.currentTimeMillis());
                // 创建一个临时目录
                tempDir.mkdirs();

                // 复制 level.dat, level.dat_mcr, level.dat_old 文件到临时目录
                copyLevelDat(tempDir, "level.dat");
                copyLevelDat(tempDir, "level.dat_mcr");
                copyLevelDat(tempDir, "level.dat_old");

                // 压缩临时目录中的 level 文件到备份文件夹
                BackupThread.toZip(tempDir, new FileOutputStream(new File(datsBackupDir, "level_files_" + format.format(new Date()) + ".zip")), false);
                // 删除临时目录
                deleteDirectory(tempDir);

                File playersDir = new File(worldFile, "players");
                // 压缩 players 文件夹到备份文件夹
                if (playersDir.exists() && playersDir.isDirectory()) {
                    BackupThread.toZip(playersDir, new FileOutputStream(new File(datsBackupDir, "players_" + format.format(new Date()) + ".zip")), true);
                }

                long end = System.currentTimeMillis();
                long took = end - start;
                AutoBackupClient.LOGGER.info("Level files and players folder backups are completed, which takes time:{} ms", took);

                sendChatMsgToPlayer(ChatMessageComponent.createFromTranslationWithSubstitutions("autobackup.backup_dats_success.name", took));

                // 清理旧的备份文件
                cleanupOldBackups(datsBackupDir, "level_files_.*\\.zip", ABCConfig.MaxDatsBackupCount.getIntegerValue());
                // Each kind is pruned on its own, so up to MaxDatsBackupCount of each is kept: 20
                // + 20 zips with the default.
                cleanupOldBackups(datsBackupDir, "players_.*\\.zip", ABCConfig.MaxDatsBackupCount.getIntegerValue());

                // 等待下一次备份
                long delay = ABCConfig.DatsBackupDelay.getIntegerValue() * 1000L;
                // Default 300 s sleeps 290,000 ms; any delay up to 110 s falls to the 100,000 ms
                // floor.
                Thread.sleep(Math.max(delay - 10000, 100000));
            } catch (InterruptedException e) {
                // Restores the interrupt flag, then leaves the loop so the thread ends.
                Thread.currentThread().interrupt();
                break;
            } catch (Exception e) {
                // This catch does not sleep, so the next cycle begins at once with its 10 s
                // warning.
                AutoBackupClient.LOGGER.error("An error occurred during dat files backup: ", e);
            }
        }
    }

    private void copyLevelDat(File tempDir, String fileName) throws IOException {
        File levelDatFile = new File(worldFile, fileName);
        // Missing files are skipped, so the zip holds only the level files the world has.
        if (levelDatFile.exists()) {
            File backupLevelDat = new File(tempDir, fileName);
            copyFile(levelDatFile, backupLevelDat);
        }
    }

    // 复制文件的辅助方法
    private void copyFile(File source, File target) throws IOException {
        // An existing target is overwritten; both streams close even when a read or write fails.
        try (FileInputStream fis = new FileInputStream(source);
             FileOutputStream fos = new FileOutputStream(target)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
        }
    }

    // 删除目录及其内容
    private void deleteDirectory(File dir) {
        // Children are deleted first because File.delete fails on a non-empty directory; failed
        // deletes are not reported.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteDirectory(file);
                }
            }
            dir.delete();
        } else {
            dir.delete();
        }
    }

}
