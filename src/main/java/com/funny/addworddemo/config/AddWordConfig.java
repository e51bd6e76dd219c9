package com.funny.addworddemo.config;

/**
 * Switches of the frame editor; the host app sets them once at start.
 */
public class AddWordConfig {
    private static boolean debugMode = false;

    private AddWordConfig() {
    }

    /**
     * With debug mode off {@link com.funny.addworddemo.util.LogUtil} writes nothing.
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
