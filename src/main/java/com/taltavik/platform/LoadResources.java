package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;

/**
 * Reads text and key/value files from the game's assets.
 */
public class LoadResources {

    /**
     * The asset for a path as the game writes it: back slashes and a leading slash are allowed.
     */
    public static FileHandle file(String path) {
        path = path.replace('\\', '/');
        while (path.startsWith("/")) path = path.substring(1);
        return Gdx.files.internal(path);
    }

    public static boolean exists(String path) {
        return file(path).exists();
    }

    public static String readText(String path) throws IOException {
        FileHandle handle = file(path);
        if (!handle.exists()) throw new IOException("File not found: " + path);
        return handle.readString("UTF-8");
    }

    public static String loadTextFile(String path) throws IOException { return readText(path); }

    /**
     * One entry per line, "key=value" or "key,value": the first '=' or ',' ends the key, and the
     * value keeps any later ones. Blank lines and lines starting with '#' or "//" are skipped.
     */
    public static DictionaryKeyValue<String, String> readKeyValueFile(String path) {
        DictionaryKeyValue<String, String> values = new DictionaryKeyValue<>();
        String text = file(path).readString("UTF-8");
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith("//")) continue;
            int equals = line.indexOf('=');
            int comma = line.indexOf(',');
            int split = equals < 0 ? comma : comma < 0 ? equals : Math.min(equals, comma);
            if (split < 0) continue;
            values.put(line.substring(0, split).trim(), line.substring(split + 1).trim());
        }
        return values;
    }

    public static DictionaryKeyValue<String, String> loadKeyValues(String path) { return readKeyValueFile(path); }

    public static DictionaryKeyValue<String, String> loadCsv(String path) { return readKeyValueFile(path); }
}
