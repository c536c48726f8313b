/*
 * Runs a background loop that zips a world folder into backup/<world>/world beside the saves
 * folder, announces each run in chat, and prunes the oldest zips beyond the configured count.
 * setWorldDir keeps one instance per class. It starts the thread on the first call and afterwards
 * only swaps the volatile worldFile that the loop reads. toZip and the recursive compress build
 * the archive. createBackupDirectory and cleanupOldBackups are shared with DatsBackupThread, which
 * overrides only the loop.
 */
package com.taldenor.autobackup.thread;

import com.taldenor.autobackup.ABCConfig;
import com.taldenor.autobackup.AutoBackupClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraft.ChatMessageComponent;
import net.minecraft.EnumChatFormatting;
import net.minecraft.Minecraft;

public class BackupThread extends Thread {
    private static BackupThread INSTANCE;
    protected final Minecraft client;
    /**
     * Written through setWorldFile from another thread and read by the loop, hence volatile.
     */
    protected volatile File worldFile;
    protected final File backupFolder;
    /**
     * hh is the 12-hour field and has no AM/PM marker. File names therefore do not order backups,
     * so cleanup sorts by modification time instead. Each thread has its own formatter, since
     * SimpleDateFormat is not thread-safe.
     */
    protected final DateFormat format = new SimpleDateFormat("yyyy-MM-dd_hh-mm-ss");

    public BackupThread(File worldFile, Minecraft client) {
        this.setName("World Backup Thread");
        this.worldFile = worldFile;
        this.client = client;
        // A folder named backup next to the saves folder, shared by the world and dats threads.
        this.backupFolder = new File(Minecraft.getMinecraft().saves_dir_MITE.getParent(), "backup");
    }

    /**
     * name is the entry path inside the zip. With KeepDirStructure, each child is prefixed by its
     * parent's path, so folder w containing sub/x.dat yields entry w/sub/x.dat. Without it, every
     * file gets its bare name, so two equal names in different subfolders would collide, and
     * ZipOutputStream rejects a duplicate entry with a ZipException.
     */
    private static void compress(File sourceFile, ZipOutputStream zos, String name, boolean KeepDirStructure) throws Exception {
        byte[] buf = new byte[1024];
        if (sourceFile.isFile()) {
            zos.putNextEntry(new ZipEntry(name));
            try (FileInputStream in = new FileInputStream(sourceFile)) {
                int len;
                while((len = in.read(buf)) != -1) {
                    zos.write(buf, 0, len);
                }
                zos.closeEntry();
            }
        } else {
            File[] listFiles = sourceFile.listFiles();
            // listFiles returns null for an unreadable directory; that case is treated like an
            // empty one.
            if (listFiles != null && listFiles.length != 0) {
                for(File file : listFiles) {
                    if (!KeepDirStructure) {
                        compress(file, zos, file.getName(), KeepDirStructure);
                    } else {
                        compress(file, zos, name + "/" + file.getName(), KeepDirStructure);
                    }
                }
            } else if (KeepDirStructure) {
                // empty directories are only kept when the structure is preserved
                zos.putNextEntry(new ZipEntry(name + "/"));
                zos.closeEntry();
            }

        }
    }

    /**
     * One thread per JVM. A later call only swaps worldFile, which the next zip uses.
     * If the thread has ended, it is never restarted.
     */
    public static void setWorldDir(File dir, Minecraft client) {
        // DatsBackupThread declares its own INSTANCE, so the two classes keep separate threads.
        if (INSTANCE == null) {
            INSTANCE = new BackupThread(dir, client);
            INSTANCE.start();
        } else {
            INSTANCE.setWorldFile(dir);
        }
    }

    /**
     * Every failure, including one while closing, is rethrown as RuntimeException. Closing the
     * ZipOutputStream also closes out, the stream the caller opened.
     */
    public static void toZip(File srcDir, OutputStream out, boolean KeepDirStructure) throws RuntimeException {
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(out);
            compress(srcDir, zos, srcDir.getName(), KeepDirStructure);
        } catch (Exception e) {
            throw new RuntimeException("zip error from ZipUtils", e);
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException closeException) {
                    throw new RuntimeException("zip error from ZipUtils", closeException);
                }
            }

        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                sendChatMsgToPlayer(ChatMessageComponent.createFromTranslationKey("autobackup.backup_world_before_start.name").setColor(EnumChatFormatting.DARK_PURPLE));
                // 等待一段时间后开始备份
                Thread.sleep(10000);
                sendChatMsgToPlayer(ChatMessageComponent.createFromTranslationKey("autobackup.backup_world_start.name").setColor(EnumChatFormatting.DARK_GREEN));

                //备份文件夹
                // Taken after the warning, with the zip, so a login during the warning backs up the
                // new world into its own folder.
                File worldBackupDir = createBackupDirectory("world");

                long start = System.currentTimeMillis();

                // 压缩世界文件夹到备份文件夹
                BackupThread.toZip(worldFile, new FileOutputStream(new File(worldBackupDir, worldFile.getName() + "_" + format.format(new Date()) + ".zip")), true);

                long end = System.currentTimeMillis();
                long took = end - start;

                AutoBackupClient.LOGGER.info("The world {} compressed backup completes, time-consuming:{} ms", worldFile.getName(), took);

                // 通知玩家备份完成
                sendChatMsgToPlayer(ChatMessageComponent.createFromTranslationWithSubstitutions("autobackup.backup_world_success.name", took));

                // 清理旧备份
                cleanupOldBackups(worldBackupDir,Pattern.quote(worldFile.getName()) + "_.*\\.zip", ABCConfig.MaxBackupCount.getIntegerValue());

                // 等待下一次备份
                long delay = ABCConfig.BackupDelay.getIntegerValue() * 1000L;
                // The 10 s warning pause is subtracted so a cycle lasts about BackupDelay plus zip
                // time, but never under 100 s: the default 1200 s sleeps 1,190,000 ms, while the
                // minimum 60 s gives max(50,000, 100,000) = 100,000 ms.
                Thread.sleep(Math.max(delay - 10000, 100000));
            } catch (InterruptedException e) {
                // An interrupt during any sleep ends the loop, logged as an error like other
                // failures.
                AutoBackupClient.LOGGER.error("An error occurred during world files backup: ", e);
                break;
            } catch (Exception e) {
                // A failed cycle is logged and the thread keeps running; the next try comes after
                // the usual wait.
                AutoBackupClient.LOGGER.error("An error occurred during world files backup: ", e);
                try {
                    Thread.sleep(Math.max(ABCConfig.BackupDelay.getIntegerValue() * 1000L - 10000, 100000));
                } catch (InterruptedException interrupted) {
                    break;
                }
            }
        }
    }

    // 清理旧备份
    protected void cleanupOldBackups(File backupDir,String filePattern, int maxBackups) {
        try{
            // 获取所有备份文件
            File[] files = backupDir.listFiles((dir, name) -> name.matches(filePattern));

            // 没有备份文件或备份文件不超过最大数量，无需清理
            if (files == null || files.length == 0) return;
            // A missing backupDir makes listFiles return null, which returns here without error.
            if (files.length <= maxBackups) return;

            // 按修改时间排序，删除最旧的
            Arrays.sort(files, Comparator.comparingLong(File::lastModified));

            // The regex must match the whole name (String.matches), and the world name in it is
            // quoted, so it matches literally.
            int filesToDelete = files.length - maxBackups;
            // Example: maxBackups 10 and 13 matching zips; after the ascending sort by
            // modification time, the first three, the oldest, are deleted.
            for (int i = 0; i < filesToDelete; i++) {
                if (files[i].delete()) {
                    AutoBackupClient.LOGGER.info("The old backup file has been deleted: {}", files[i].getName());
                } else {
                    // A file that cannot be deleted stays and is counted again on the next cycle.
                    AutoBackupClient.LOGGER.warn("Unable to delete old backup files: {}", files[i].getName());
                }
            }
        } catch (Exception e) {
            AutoBackupClient.LOGGER.error("Error cleaning up old backup files: ", e);
        }
    }

    //创建备份目录
    protected File createBackupDirectory(String subDirName) {
        // 如果备份文件夹不存在，则创建
        if (!backupFolder.exists()) backupFolder.mkdir();

        // 创建存档专用备份文件夹
        File worldBackupDir = new File(backupFolder, worldFile.getName());
        // The layout is backupFolder/<world folder name>/<subDirName>. mkdir results are ignored;
        // if a folder cannot be made, opening the zip's output stream fails and run's catch logs
        // the cycle.
        if (!worldBackupDir.exists()) worldBackupDir.mkdirs();
        // 创建子备份文件夹
        File subBackupDir = new File(worldBackupDir, subDirName);
        if (!subBackupDir.exists()) subBackupDir.mkdirs();

        return subBackupDir;
    }

    // 发送消息给本地玩家
    protected void sendChatMsgToPlayer(ChatMessageComponent msg){
        // With no local player the message is dropped; the backup still runs.
        if (client.thePlayer != null)
            client.thePlayer.sendChatToPlayer(ChatMessageComponent.createFromText("[Client] ").appendComponent(msg));
    }

    protected void setWorldFile(File file) {
        this.worldFile = file;
    }

}
