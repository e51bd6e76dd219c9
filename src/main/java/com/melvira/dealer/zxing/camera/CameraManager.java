/*
 * Wraps a single camera for barcode scanning. init creates the shared instance, openDriver opens
 * and configures the camera, and startPreview begins the preview. requestPreviewFrame and
 * requestAutoFocus then route frames and focus results to a Handler until stopPreview and
 * closeDriver. The camera object is static and so shared by all callers. getFramingRect places a
 * square scan window on the screen, getFramingRectInPreview scales it into preview coordinates,
 * and buildLuminanceSource crops frame data to that window.
 */
package com.melvira.dealer.zxing.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 相机单例,负责打开相机、预览以及取景框的计算
 */
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    static final int SDK_INT;

    private static Camera camera;
    private static CameraManager instance;
    static {
        int sdkInt;
        try {
            sdkInt = Integer.parseInt(Build.VERSION.SDK);
        }catch (NumberFormatException numberFormatException){
            // If the SDK string is not a number, a value above any real API level is used.
            sdkInt=10000;
        }
        SDK_INT = sdkInt;
    }


    private final Context context;
    private final CameraConfigManager configManager;
    private final boolean usePreviewCallback;
    private final PreviewCallback previewCallback;
    private final AutoFocusHandler autoFocusCallback;

    private boolean initialized;
    private boolean previewing;
    private Rect framingRect;
    private Rect framingRectInPreview;

    public static void init(Context context){
        if (instance==null){
            instance=new CameraManager(context);
        }
    }

    public static CameraManager getInstance(){
        return instance;
    }

    private CameraManager(Context context){

        this.context=context;
        this.configManager = new CameraConfigManager(context);
        // Above level 3 a one-shot callback is registered for each requested frame. Otherwise a
        // persistent callback is set, and stopPreview clears it.
        usePreviewCallback=Integer.parseInt(Build.VERSION.SDK)>3;
        previewCallback = new PreviewCallback(configManager,usePreviewCallback);
        autoFocusCallback = new AutoFocusHandler();

    }


    public void openDriver(SurfaceHolder surfaceHolder) throws IOException{
        if (camera==null){
            camera=Camera.open();
            if (camera==null) throw new IOException();
            camera.setPreviewDisplay(surfaceHolder);
            // The camera's parameters are read once per manager, but the desired parameters are
            // applied on every open, because each open returns a fresh camera.
            if (!initialized){
                initialized=true;
                configManager.initFromCameraParameters(camera);
            }
            configManager.setDesiredCameraParameters(camera);
            LightSensorManager.start();
        }
    }

    public void closeDriver(){
        if (camera!=null){
            LightSensorManager.stop();
            camera.release();
            camera=null;
        }
    }

    public void startPreview(){
        if (camera!=null&&!previewing){
            camera.startPreview();
            previewing=true;
        }
    }

    public void stopPreview(){
        if (camera!=null&&previewing){
            if (!usePreviewCallback){
                camera.setPreviewCallback(null);
            }
            camera.stopPreview();
            // Clearing both handlers stops delivery to the old Handler; a late focus callback is
            // only logged.
            previewCallback.setHandler(null,0);
            autoFocusCallback.setHandler(null,0);
            previewing=false;
        }
    }

    public void requestPreviewFrame(Handler handler,int message){
        if (camera!=null&&previewing){
            previewCallback.setHandler(handler,message);
            if (usePreviewCallback){
                camera.setOneShotPreviewCallback(previewCallback);
            }else {
                camera.setPreviewCallback(previewCallback);
            }
        }
    }

    public void requestAutoFocus(Handler handler, int message){
        if (camera!=null&&previewing){
            autoFocusCallback.setHandler(handler,message);
            // Each focus request needs a new handler, because AutoFocusHandler drops it after one
            // result.
            camera.autoFocus(autoFocusCallback);
        }
    }

    public Rect getFramingRect(){

        Point screenResolution = configManager.getScreenResolution();
        if (screenResolution==null){
            return null;
        }
        if (framingRect==null){
            if (camera==null) return null;
            // Builds a square whose side is 70% of the smaller screen dimension, centred
            // horizontally and placed one third of the spare height from the top. For example,
            // 1080x1920 gives side 756, left (1080-756)/2=162 and top (1920-756)/3=388, so
            // Rect(162,388,918,1144). It is computed once and cached, and only while a camera is
            // open.
            int width=screenResolution.x*7/10;
            int height=screenResolution.y*7/10;
            if (height>=width){
                height=width;
            }else{
                width=height;
            }
            int leftOffset=(screenResolution.x-height)/2;
            int topOffset=(screenResolution.y-width)/3;
            framingRect=new Rect(leftOffset,topOffset,leftOffset+height,topOffset+width);

        }

        return framingRect;
    }

    public Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect rect = new Rect(getFramingRect());
            Point cameraResolution = configManager.getCameraResolution();
            Point screenResolution = configManager.getScreenResolution();
            // The axes are swapped: screen x is scaled by camera y and screen y by camera x,
            // matching a camera resolution given in landscape against a portrait screen. For
            // example, with camera 1280x720 and the rect above, left is 162*720/1080=108 and top
            // is 388*1280/1920=258 after integer division.
            rect.left = rect.left * cameraResolution.y / screenResolution.x;
            rect.right = rect.right * cameraResolution.y / screenResolution.x;
            rect.top = rect.top * cameraResolution.x / screenResolution.y;
            rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    public CroppedLuminanceSource buildLuminanceSource(byte[] data, int dataWidth, int dataHeight){

        Rect rect = getFramingRectInPreview();
        int previewFormat = configManager.getPreviewFormat();
        String previewFormatString = configManager.getPreviewFormatString();
        CroppedLuminanceSource source=null;
        switch (previewFormat){
            // NV16 falls through to NV21, since both begin with a full-size luminance plane and
            // the same crop applies. yuv420p is recognised only by its format string, and any
            // other format throws.
            case ImageFormat.NV16:

            case ImageFormat.NV21:
                source=new CroppedLuminanceSource(data,dataWidth,dataHeight,rect.left,rect.top,rect.width(),rect.height());
                break;
            default:
                if ("yuv420p".equals(previewFormatString)){
                    source=new CroppedLuminanceSource(data,dataWidth,dataHeight,rect.left,rect.top,rect.width(),rect.height());
                }else {
                    throw new IllegalArgumentException("Unsupported picture format: " + previewFormat + '/' + previewFormatString);
                }
                break;
        }

        return source;
    }
}
