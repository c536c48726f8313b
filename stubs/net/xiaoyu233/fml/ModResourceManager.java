// Stand-in for the loader's resource manager: a registered domain's assets/<domain>/lang/en_US.lang,
// read from the classpath, gives the chat its translations.
package net.xiaoyu233.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class ModResourceManager {
    private static final Properties translations = new Properties();

    public static void addResourcePackDomain(String domain) {
        try (InputStream lang = ModResourceManager.class.getResourceAsStream("/assets/" + domain + "/lang/en_US.lang")) {
            if (lang != null) translations.load(new InputStreamReader(lang, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // The key itself where no translation exists.
    public static String translate(String key) {
        return translations.getProperty(key, key);
    }
}
