/*
 * Small thread helpers. One builds a "Class.method():line" tag from a frame higher in the current
 * stack. The other renames a thread, but only when called off the main thread.
 */
package com.zenvidex.imlib.util;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ThreadUtil {

    @NonNull
    public static String getCallerTag() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // picks a fixed frame further up the stack, if the stack is deep enough
        return formatStackElement((trace.length > 4) ? trace[4] : null);
    }

    @NonNull
    private static String formatStackElement(@Nullable StackTraceElement element) {
        String tag = "-";

        if (element != null) {
            String className = element.getClassName();
            if (className.contains(".")) {
                className = className.substring(className.lastIndexOf('.') + 1);
            }

            tag = className + '.' +
                    element.getMethodName() + "():" + element.getLineNumber();
        }

        return tag;
    }

    public static void setThreadName(@NonNull Thread thread, String name) {
        // The check tests the calling thread, not the thread passed in, so a call made from the
        // main thread renames nothing.
        boolean isEventDispatchThread = (Looper.getMainLooper() == Looper.myLooper());
        if (!isEventDispatchThread) {
            thread.setName(name);
        }
    }

}
