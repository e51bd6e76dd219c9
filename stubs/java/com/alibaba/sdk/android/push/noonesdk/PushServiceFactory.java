// Stand-in for Aliyun push (com.alibaba.sdk.android.push.noonesdk.PushServiceFactory): a local push service; registration succeeds on this device, the device id is the Android id or a generated one kept in preferences.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {
    private static final LocalPushService SERVICE = new LocalPushService();

    public static void init(Context context) {
        SERVICE.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    private static class LocalPushService implements CloudPushService {
        /** The Android id some emulators and old devices all share. */
        private static final String SHARED_ANDROID_ID = "9774d56d682e549c";
        private static final String PREFS = "local_push_service";
        private static final String KEY_DEVICE_ID = "device_id";

        private Context context;
        private String deviceId;

        /**
         * Unlike the Aliyun service, no server is contacted. Registration always succeeds, posted
         * to the main thread, with this device's id as the response. A null callback makes it a
         * no-op.
         */
        @Override
        public void register(Context context, final CommonCallback callback) {
            if (this.context == null) {
                init(context);
            }
            if (callback == null) {
                return;
            }
            final String id = getDeviceId();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(id);
                }
            });
        }

        @Override
        public synchronized String getDeviceId() {
            if (deviceId != null) {
                return deviceId;
            }
            if (context == null) {
                // not initialised: an id for this run only
                return deviceId = newId();
            }
            String androidId = null;
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (RuntimeException ignored) {
            }
            if (androidId != null && androidId.length() > 0 && !SHARED_ANDROID_ID.equals(androidId)) {
                return deviceId = androidId;
            }
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String stored = prefs.getString(KEY_DEVICE_ID, null);
            if (stored == null) {
                stored = newId();
                prefs.edit().putString(KEY_DEVICE_ID, stored).apply();
            }
            return deviceId = stored;
        }

        private static String newId() {
            return UUID.randomUUID().toString().replace("-", "");
        }
    }
}
