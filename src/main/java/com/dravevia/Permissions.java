/*
 * Checks whether the running process holds a named permission by passing its own pid and uid to
 * Context.checkPermission and comparing the result with PERMISSION_GRANTED.
 */
package com.dravevia;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public final class Permissions {

    private Permissions() {
    }

    /**
     * Whether this process holds the given permission, e.g. "android.permission.WRITE_EXTERNAL_STORAGE".
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
