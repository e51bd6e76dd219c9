// Stand-in for the Mob SDK core (com.mob.MobSDK): keeps the app context the share SDK runs with (the app key and secret have no service to go to).
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context ctx, String key, String secret) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
