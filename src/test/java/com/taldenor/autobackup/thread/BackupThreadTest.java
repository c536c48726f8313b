/*
 * Tests the backup thread's pieces directly in temporary folders: zipping a folder tree with or
 * without its paths, pruning old archives by a name pattern, and a world backup whose target
 * folder cannot be made. The entries helper is public and static so AutoBackupClientTest can read
 * archive contents too.
 */
package com.taldenor.autobackup.thread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class BackupThreadTest {

    /**
     * Gives the entry names as a set, so order is ignored; folder entries end in "/".
     */
    public static Set<String> entries(File zip) throws IOException {
        try (ZipFile file = new ZipFile(zip)) {
            return file.stream().map(ZipEntry::getName).collect(Collectors.toSet());
        }
    }

    @Test
    void toZipKeepsTheTreeOrStoresBareNames(@TempDir Path dir) throws IOException {
        Path world = Files.createDirectories(dir.resolve("W/region"));
        Files.createDirectories(dir.resolve("W/empty"));
        Files.writeString(world.resolve("r.0.0.mca"), "r");
        File kept = dir.resolve("kept.zip").toFile();
        File flat = dir.resolve("flat.zip").toFile();

        BackupThread.toZip(world.getParent().toFile(), new FileOutputStream(kept), true);
        BackupThread.toZip(world.getParent().toFile(), new FileOutputStream(flat), false);

        assertEquals(Set.of("W/region/r.0.0.mca", "W/empty/"), entries(kept));
        assertEquals(Set.of("r.0.0.mca"), entries(flat));
    }

    @Test
    void cleanupKeepsTheNewestMatchesAndLeavesTheRest(@TempDir Path dir) throws IOException {
        // Three matching archives aged 0, 1 and 2 minutes; with a cap of 2, only level_files_2
        // should go.
        for (int age = 0; age < 3; age++) {
            Files.writeString(dir.resolve("level_files_" + age + ".zip"), "").toFile().setLastModified(System.currentTimeMillis() - age * 60000L);
        }
        // The oldest file of all, but it doesn't match the pattern, so it must stay, as must the
        // temp_1 folder.
        Files.writeString(dir.resolve("players_9.zip"), "").toFile().setLastModified(0);
        Files.createDirectories(dir.resolve("temp_1"));
        Minecraft.getMinecraft().saves_dir_MITE = dir.resolve("saves").toFile();

        new BackupThread(dir.toFile(), Minecraft.getMinecraft()).cleanupOldBackups(dir.toFile(), "level_files_.*\\.zip", 2);

        assertEquals(Set.of("level_files_0.zip", "level_files_1.zip", "players_9.zip", "temp_1"), Arrays.stream(dir.toFile().list()).collect(Collectors.toSet()));
    }

    @Test
    void aFailedWorldBackupKeepsTheThreadUntilItIsInterrupted(@TempDir Path dir) throws Exception {
        Path world = Files.createDirectories(dir.resolve("saves/W"));
        // A file where the world's archive folder belongs
        Files.writeString(Files.createDirectories(dir.resolve("backup/W")).resolve("world"), "");
        Minecraft.getMinecraft().saves_dir_MITE = world.getParent().toFile();
        BackupThread thread = new BackupThread(world.toFile(), Minecraft.getMinecraft());

        thread.start();
        // After 12 seconds the thread must still be alive despite the failed backup; only the
        // interrupt ends it within a second.
        thread.join(12000);
        assertTrue(thread.isAlive());
        thread.interrupt();
        thread.join(1000);
        assertFalse(thread.isAlive());
    }
}
