/*
 * Closes a Closeable, accepting null and swallowing any exception that close throws.
 */
package com.zenvidex.imlib.util;

import java.io.Closeable;

public class IoUtils {

    private IoUtils() {
    }

    /**
     * 关闭时出错不抛出，null也可以传入
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
