package com.melvira.dealer.zxing.camera;

/**
 * Hook for switching the torch by ambient light while the camera is open. The device's light
 * sensor and torch are not driven here, so scanning works the same in any light.
 */
final class LightSensorManager {

    private LightSensorManager() {
    }

    static void start() {
    }

    static void stop() {
    }
}
