/*
 * Helpers for the legacy android.hardware.Camera API, kept in one lazily created, synchronized
 * instance that holds no state. One method picks the preview size nearest a target, and the other
 * rotates an already opened camera's preview to match the display.
 */
package com.melvira.dealer.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * 相机参数
 */
public class CameraHelper {

    private static CameraHelper instance;

    private CameraHelper() {
    }

    public static synchronized CameraHelper getInstance() {
        if (instance == null) {
            instance = new CameraHelper();
        }
        return instance;
    }

    /**
     * The size whose short side is closest to target pixels.
     */
    public Camera.Size getOptimalSize(List<Camera.Size> sizes, int target) {
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // The short side is compared, so 1920x1080 matches a target of 1080 with diff 0. On
            // ties the first size listed wins, and an empty list returns null.
            int diff = Math.abs(Math.min(size.width, size.height) - target);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }

    /**
     * Turns the preview so that it stands upright on the screen as the activity is shown.
     */
    public void setDisplayOrientation(Context context, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        if (context instanceof Activity) {
            switch (((Activity) context).getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera is mirrored, so the sum is turned back. For example, orientation
            // 270 with the display at 90 gives (360 - 0) % 360 = 0.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // For the back camera, orientation 90 gives 90 in portrait (0) and 0 with the display
            // at 90.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }
}
