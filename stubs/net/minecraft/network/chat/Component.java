// Stand-in for Minecraft's Component: a translatable text resolved from the loaded mods'
// assets/<mod id>/lang/en_us.json, or the key itself where no text is found.
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Builds one shared key-to-text map on the first getString, from each loaded mod's en_us.json,
 * then fills in arguments with String.format; real Minecraft instead uses the selected language,
 * including the game's own strings.
 */
public final class Component {
    private static Map<String, String> language;
    private final String key;
    private final Object[] args;
    private final boolean literal;

    private Component(String key, Object[] args, boolean literal) {
        this.key = key;
        this.args = args;
        this.literal = literal;
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args, false);
    }

    public static Component literal(String text) {
        return new Component(text, new Object[0], true);
    }

    public String getString() {
        String text = literal ? null : language().get(key);
        return text == null ? key : String.format(Locale.ROOT, text, args);
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            for (JsonObject mod : FabricLoader.getInstance().mods()) {
                URL lang = Component.class.getClassLoader()
                        .getResource("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
                if (lang == null) {
                    continue;
                }
                try (Reader reader = new InputStreamReader(lang.openStream(), StandardCharsets.UTF_8)) {
                    new Gson().fromJson(reader, JsonObject.class)
                            .entrySet().forEach(entry -> language.put(entry.getKey(), entry.getValue().getAsString()));
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read " + lang, e);
                }
            }
        }
        return language;
    }
}
