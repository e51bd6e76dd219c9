package com.melvira.dealer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvira.dealer.MyApp;
import com.melvira.dealer.config.PrefKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences 工具: one instance per file name. The put and remove methods ending in 2 write
 * at once (commit); the others write in the background (apply).
 */
public class SpUtils {

    private static final Map<String, SpUtils> instances = new HashMap<>();

    private final SharedPreferences sp;

    private SpUtils(String name) {
        sp = MyApp.appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized SpUtils getInstance(String name) {
        SpUtils spUtils = instances.get(name);
        if (spUtils == null) {
            spUtils = new SpUtils(name);
            instances.put(name, spUtils);
        }
        return spUtils;
    }

    /**
     * The app's own file, PrefKeys.spFileName.
     */
    public static SpUtils getDefault() {
        return getInstance(PrefKeys.spFileName);
    }

    /**
     * "" when the key is absent.
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    /**
     * The stored value of any type, or null.
     */
    public Object get(String key) {
        return sp.getAll().get(key);
    }

    /**
     * 0 when absent; a number stored as text (e.g. "1" from the login answer) is read as that number.
     */
    public int getInt(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void commitString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void commitBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    /**
     * Marks the key as set: stores "1".
     */
    public void saveFlag(String key) {
        putString(key, "1");
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    public void commitRemove(String key) {
        sp.edit().remove(key).commit();
    }
}
