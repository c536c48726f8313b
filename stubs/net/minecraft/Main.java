// Stand-in for the game started by its loader. Run from a game folder: it sets saves/, starts each
// "client" entrypoint named in fabric.mod.json, then logs the player into each world folder named
// on standard input, one a line. The mod's threads keep it running after that.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import taldenor.rustedironcore.api.event.Handlers;
import taldenor.rustedironcore.api.event.events.PlayerLoggedInEvent;

public class Main {
    public static void main(String[] args) throws Exception {
        // The game's log shows INFO lines.
        System.setProperty("log4j2.level", "INFO");
        Minecraft client = Minecraft.getMinecraft();
        client.saves_dir_MITE = new File("saves").getAbsoluteFile();

        try (InputStreamReader manifest = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement entrypoint : JsonParser.parseReader(manifest).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String worldName;
        while ((worldName = input.readLine()) != null) {
            String folder = worldName.trim();
            if (folder.isEmpty()) continue;
            client.thePlayer = new EntityPlayer(new World(() -> folder));
            Handlers.PlayerEvent.onPlayerLoggedIn(new PlayerLoggedInEvent(client.thePlayer));
        }
    }
}
