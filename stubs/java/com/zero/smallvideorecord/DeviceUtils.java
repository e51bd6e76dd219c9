// Stand-in for the small video record library (com.zero.smallvideorecord.DeviceUtils): whether this device can record video.
package com.zero.smallvideorecord;

import android.hardware.Camera;

public class DeviceUtils {

    /** True when the device has at least one camera. */
    @SuppressWarnings("deprecation")
    public static boolean isSupported() {
        try {
            return Camera.getNumberOfCameras() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
