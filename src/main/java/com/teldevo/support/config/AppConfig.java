package com.teldevo.support.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

/**
 * Settings of the support library, kept in SharedPreferences; a key never written there takes its
 * first value from the settings file shipped in assets.
 */
public class AppConfig {

    private static AppConfig instance;

    private final Context context;
    private final SharedPreferences preferences;
    /**
     * Read-only fallbacks from assets. A missing file leaves them empty.
     */
    private final Properties defaults = new Properties();

    private AppConfig(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("dk__app_config", Context.MODE_PRIVATE);
        try (InputStream in = context.getAssets().open("dk__support.properties")) {
            defaults.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Generated once and kept in the preferences, so later runs see the same id.
        if (!preferences.contains("device_id")) {
            putString("device_id", UUID.randomUUID().toString());
        }
    }

    /**
     * Called by the support screens and the service before they read the settings.
     */
    public static synchronized void init(Context context) {
        // The application context is held so that no activity is retained. A new instance is made
        // only when that context differs.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppConfig(context.getApplicationContext());
        }
    }

    /**
     * null until init has run.
     */
    public static synchronized AppConfig getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public boolean getBoolean(String key) {
        // A file default is used only for keys never written. An absent property reads false.
        return preferences.contains(key) ? preferences.getBoolean(key, false)
                : Boolean.parseBoolean(defaults.getProperty(key));
    }

    public int getInt(String key) {
        // An absent property reads 0. A non-numeric property throws NumberFormatException.
        return preferences.contains(key) ? preferences.getInt(key, 0)
                : Integer.parseInt(defaults.getProperty(key, "0"));
    }

    public String getString(String key) {
        // null when neither the preferences nor the file hold the key.
        return preferences.getString(key, defaults.getProperty(key));
    }

    public void putBoolean(String key, boolean value) {
        // apply() writes to disk in the background. Reads in this process see the value at once.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
