package yolu.tools.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings read once from the properties file in the app's assets; a missing file or key reads as
 * absent (false for booleans).
 */
public final class AssetProperties {
    private static final String FILE_NAME = "config.properties";
    private static AssetProperties instance;

    private final Properties properties = new Properties();

    private AssetProperties(Context context) {
        try {
            InputStream in = context.getAssets().open(FILE_NAME);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // no file: every key is absent
        }
    }

    public static synchronized AssetProperties getInstance(Context context) {
        if (instance == null) {
            instance = new AssetProperties(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public boolean contains(String key) {
        return properties.containsKey(key);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(properties.getProperty(key, "false").trim());
    }

    public int getInt(String key) {
        return Integer.parseInt(properties.getProperty(key).trim());
    }
}
