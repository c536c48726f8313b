package com.taldenor.autobackup;

import static com.taldenor.autobackup.thread.BackupThreadTest.entries;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.dy.masa.malilib.config.ConfigTab;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.Main;
import net.minecraft.Minecraft;
import taldenor.rustedironcore.api.event.Handlers;
import taldenor.rustedironcore.api.event.events.PlayerLoggedInEvent;

import org.junit.jupiter.api.Test;

// Runs in the game folder target/game.
class AutoBackupClientTest {
    /**
     * Relative, so it resolves against the working directory; it matches the config/<name>.json
     * path the config stub builds.
     */
    private static final Path optionsFile = Path.of("config", "AutoBackupClient.json");

    @Test
    void loginStartsOnlyTheSwitchedOnBackups() throws Exception {
        // Regex characters in the name, and a new world each run
        String world = "My World (" + System.nanoTime() + ")";
        // The world holds players/a.dat and level.dat beside the players folder.
        Path worldDir = Files.createDirectories(Path.of("saves", world, "players"));
        Files.writeString(worldDir.resolve("a.dat"), "p");
        Files.writeString(worldDir.resolveSibling("level.dat"), "l");
        Path worldBackups = Files.createDirectories(Path.of("backup", world, "world"));
        // Two empty archives aged one and two minutes make _old2 the oldest, so with
        // MaxBackupCount 2 the new world backup should delete it.
        for (int age = 1; age <= 2; age++) {
            Files.writeString(worldBackups.resolve(world + "_old" + age + ".zip"), "").toFile().setLastModified(System.currentTimeMillis() - age * 60000L);
        }
        Files.createDirectories(optionsFile.getParent());
        // Both backups start switched off, so the first login must start no backup thread.
        Files.writeString(optionsFile, "{\"World\":{\"autobackup.BackupWorld\":false},\"dats\":{\"autobackup.BackupDats\":false}}");

        ByteArrayOutputStream chat = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Autoflush makes each chat line visible at once to the polling loop below.
        System.setOut(new PrintStream(chat, true));
        try {
            // Main logs the player in once for each non-blank line, so this gives exactly one
            // login.
            System.setIn(new ByteArrayInputStream((world + "\n").getBytes(StandardCharsets.UTF_8)));
            // Returns once standard input is used up, after the login has been handled.
            Main.main(new String[0]);
            assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread.getName().endsWith("Backup Thread")));

            // Switches both backups on and caps world archives at 2.
            Files.writeString(optionsFile, "{\"World\":{\"autobackup.BackupWorld\":true,\"autobackup.MaxBackupCount\":2},\"dats\":{\"autobackup.BackupDats\":true}}");
            ABCConfig.getInstance().load();
            // A second login through the same listeners, using the player Main left on the client.
            Handlers.PlayerEvent.onPlayerLoggedIn(new PlayerLoggedInEvent(Minecraft.getMinecraft().thePlayer));
            long deadline = System.currentTimeMillis() + 30000;
            // Waits up to 30 seconds, past the 10-second delay announced in chat, until _old2 is
            // gone and the data backup reports done.
            while ((Files.exists(worldBackups.resolve(world + "_old2.zip")) || !chat.toString().contains("data backup done")) && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
        } finally {
            // Restores the console even when Main or the wait throws.
            System.setOut(console);
        }

        String lines = chat.toString();
        assertTrue(lines.contains("[Client] The world backup starts in 10 seconds"), lines);
        // (?s) lets .* run across line breaks, since the chat holds several lines.
        assertTrue(lines.matches("(?s).*\\[Client\\] World backup done in \\d+ ms.*"), lines);
        // With _old2 deleted, leaving out _old1 leaves only the new archive.
        File[] archives = worldBackups.toFile().listFiles((dir, name) -> !name.endsWith("_old1.zip"));
        // Two files means _old1 and the new archive, so only the oldest was removed.
        assertEquals(2, worldBackups.toFile().list().length);
        // The world archive keeps the tree under the world's folder name.
        assertEquals(Set.of(world + "/level.dat", world + "/players/a.dat"), entries(archives[0]));
        File[] dats = Path.of("backup", world, "dats").toFile().listFiles();
        assertEquals(2, dats.length);
        for (File archive : dats) {
            // The dats folder holds one archive whose name starts with players_ and holds
            // players/a.dat, and one holding level.dat.
            assertEquals(archive.getName().startsWith("players_") ? Set.of("players/a.dat") : Set.of("level.dat"), entries(archive));
        }
    }

    @Test
    void settingsAreWrittenReadBackAndKeptOnABadFile() throws Exception {
        // With no file, load must write one from the defaults.
        Files.deleteIfExists(optionsFile);
        ABCConfig config = ABCConfig.getInstance();
        config.load();
        JsonObject root = JsonParser.parseString(Files.readString(optionsFile)).getAsJsonObject();
        assertEquals(1200, root.getAsJsonObject("World").get("autobackup.BackupDelay").getAsInt());
        assertEquals(300, root.getAsJsonObject("dats").get("autobackup.DatsBackupDelay").getAsInt());

        // Missing entries keep their current values; 10 and 500 lie outside their options' ranges.
        Files.writeString(optionsFile, "{\"World\":{\"autobackup.BackupDelay\":90},\"dats\":{\"autobackup.DatsBackupDelay\":10,\"autobackup.MaxDatsBackupCount\":500}}");
        config.load();
        // 10 rises to the minimum 60 and 500 falls to the maximum 100, as ConfigInteger.fromJson
        // clamps with max(min, min(max, v)).
        assertEquals(List.of(90, 60, 100), List.of(ABCConfig.BackupDelay.getIntegerValue(), ABCConfig.DatsBackupDelay.getIntegerValue(), ABCConfig.MaxDatsBackupCount.getIntegerValue()));

        // Valid JSON but an array, not an object, so no section can be read.
        Files.writeString(optionsFile, "[1]");
        config.load();
        // The 90 read earlier survives the bad file.
        assertEquals(90, ABCConfig.BackupDelay.getIntegerValue());
        assertEquals(List.of("AutoBackupClient.world", "AutoBackupClient.dats"), config.getConfigTabs().stream().map(ConfigTab::name).toList());
    }
}
