/*
 * Lazy singleton whose setter stores a Context in a public static field.
 */
package com.zenvidex.paylib;

import android.content.Context;

public class ContextHolder {

    private static ContextHolder instance;
    public static Context appContext;

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        if (instance == null) {
            instance = new ContextHolder();
        }
        return instance;
    }

    public void setContext(Context context) {
        // Writes the static field, so the last call wins for every reader.
        this.appContext = context;
    }

}
