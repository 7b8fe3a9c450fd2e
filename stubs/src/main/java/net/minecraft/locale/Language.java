// Stand-in for Minecraft 1.20.1: net.minecraft.locale.Language, the English text of each loaded mod's lang file.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Language {
    private static final Language INSTANCE = new Language();

    private final Map<String, String> text = new HashMap<>();

    /** getInstance */
    public static Language m_128107_() {
        return INSTANCE;
    }

    /** Reads assets/namespace/lang/en_us.json from the class path, when the mod ships one. */
    public void load(String namespace) {
        try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) {
                return;
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            json.entrySet().forEach(entry -> text.put(entry.getKey(), entry.getValue().getAsString()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** getOrDefault: the text for a key, or the key itself. */
    public String m_6834_(String key) {
        return text.getOrDefault(key, key);
    }
}
