/*
 * Keeps the settings in one shared Data object and moves it to and from a pretty-printed JSON file
 * in the loader's config folder. load swaps in a new object, so a Data reference taken from get()
 * before a load keeps pointing at the old one, while save writes whatever the current object
 * holds. The field initialisers in Data are the defaults.
 */
package com.elroro.client;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import net.fabricmc.loader.api.FabricLoader;

public final class ChiConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "crosshair-health-indicatorchi.json";

    private static Data data = new Data();

    private ChiConfig() {
    }

    public static Data get() {
        return data;
    }

    /**
     * A missing, unreadable or malformed file leaves the defaults.
     */
    public static void load() {
        try (Reader reader = Files.newBufferedReader(getPath())) {
            Data loaded = GSON.fromJson(reader, Data.class);
            // Gson gives null for an empty file, which also falls back to the defaults; fields
            // missing from the file keep their initialiser values, as Gson builds Data through its
            // no-argument constructor.
            data = loaded == null ? new Data() : loaded;
        } catch (IOException | JsonParseException e) {
            data = new Data();
        }
    }

    /**
     * A failed write is only reported, so the game goes on with the settings in memory.
     */
    public static void save() {
        Path path = getPath();
        try {
            // Creates the config folder first so the first save works before the folder exists.
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(data));
        } catch (IOException e) {
            System.err.println("Could not save " + path + ": " + e);
        }
    }

    private static Path getPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    public static final class Data {
        public boolean swapPositions = false;
        public boolean playerVisible = true;
        public IconMode playerIconMode = IconMode.VANILLA;
        public float playerScale = 1.0F;
        public boolean targetVisible = true;
        public IconMode targetIconMode = IconMode.VANILLA;
        public float targetScale = 1.0F;
    }

    public enum IconMode {
        NONE,
        SYMBOL,
        VANILLA,
        HARDCORE,
        SMILE_CAT,
        MATERIAL_HEART;

        public String getTranslationKey() {
            return "option.crosshair-health-indicatorchi.icon." + name().toLowerCase(Locale.ROOT);
        }
    }
}
