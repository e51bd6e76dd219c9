/*
 * Keeps the application context and a debug flag in one lazily created singleton. Both stay null
 * and false until init runs, and each later init replaces them.
 */
package com.melvira.dealer.utils;

import android.content.Context;

/**
 * App-wide settings, set once when the application starts.
 */
public class ConfigManager {

    private static ConfigManager instance;

    private Context context;
    private boolean debug;

    private ConfigManager() {
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void init(Context context, boolean debug) {
        this.context = context.getApplicationContext();
        this.debug = debug;
    }
}
