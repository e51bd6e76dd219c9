// Stand-in for the Mob SDK core (com.mob.MobApplication): an Application that initialises MobSDK with itself.
package com.mob;

import android.app.Application;

public class MobApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MobSDK.init(this, null, null);
    }
}
