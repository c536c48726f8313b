// Stand-in for the config library's JSON file helpers.
package fi.dy.masa.malilib.util;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;

public class JsonUtils {
    // Creates the file's folder; false where the file can't be written.
    public static boolean writeJsonToFile(JsonObject root, File file) {
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath())) {
            new GsonBuilder().setPrettyPrinting().create().toJson(root, writer);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // null where the file can't be read or isn't JSON.
    public static JsonElement parseJsonFile(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            return JsonParser.parseReader(reader);
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }
}
