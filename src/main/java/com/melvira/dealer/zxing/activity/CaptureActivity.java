/*
 * Frames travel from CameraManager to a background HandlerThread, which decodes one frame and
 * posts the outcome to captureHandler on the main thread; a miss asks for the next frame, so
 * frames are requested one at a time. Auto focus loops through the same main-thread handler.
 * startScan and stopScan bracket all of this: stopScan clears the scanning flag, stops the
 * preview, drops queued main-thread messages and quits the decode thread. Both onResume and
 * surfaceCreated lead to initCamera, depending on whether the surface already exists.
 */
package com.melvira.dealer.zxing.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.BindXtvActivity;
import com.melvira.dealer.activity.WebViewActivity;
import com.melvira.dealer.zxing.camera.CameraManager;
import com.melvira.dealer.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: decodes QR codes from the camera preview inside the framing rectangle.
 * A code carrying client and meid binds that store TV (BindXtvActivity), a dealer: link goes to
 * the app's own link handler, a web address opens in WebViewActivity, and any other text is shown.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * MSG_DECODE goes to the decode thread's handler; the other three go to captureHandler.
     */
    private static final int MSG_DECODE = 1;
    private static final int MSG_AUTO_FOCUS = 2;
    private static final int MSG_DECODE_SUCCEEDED = 3;
    private static final int MSG_DECODE_FAILED = 4;

    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    /**
     * True from surfaceCreated until surfaceDestroyed; tells onResume whether the camera can open
     * at once or must wait for the surface.
     */
    private boolean hasSurface;
    private boolean scanning;

    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Used only on the decode thread, after onCreate has set its hints.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    /**
     * Main-thread side: asks for the next frame after a miss, repeats auto focus, and handles a
     * decoded text once.
     */
    private final Handler captureHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A decode already running when stopScan quits the thread still posts its result, and
            // a focus message can arrive late; this check drops both.
            if (!scanning) {
                return;
            }
            switch (msg.what) {
                case MSG_DECODE_FAILED:
                    CameraManager.getInstance().requestPreviewFrame(decodeHandler, MSG_DECODE);
                    break;
                case MSG_AUTO_FOCUS:
                    // Passes this handler back with MSG_AUTO_FOCUS, so each focus message requests
                    // the next focus.
                    CameraManager.getInstance().requestAutoFocus(this, MSG_AUTO_FOCUS);
                    break;
                case MSG_DECODE_SUCCEEDED:
                    // Stops first so no more frames are decoded while the text is handled;
                    // handleText restarts scanning for empty text.
                    stopScan();
                    handleText((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        CameraManager.init(getApplication());
        surfaceView = (SurfaceView) findViewById(R.id.capture_preview_view);
        viewfinderView = (ViewfinderView) findViewById(R.id.capture_viewfinder_view);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only QR codes are tried, and their bytes are read as UTF-8 so Chinese text decodes
        // correctly.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = surfaceView.getHolder();
        // Coming back from a pause with the surface still alive, surfaceCreated will not fire
        // again, so the camera opens here.
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        stopScan();
        CameraManager.getInstance().closeDriver();
        // While the surface lives the callback stays registered, so surfaceDestroyed can still
        // clear hasSurface.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.getInstance().openDriver(holder);
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, "相机打开失败，请检查相机权限", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        startScan();
    }

    private void startScan() {
        // stopScan nulls the thread, so each restart after a stop builds a fresh one.
        if (decodeThread == null) {
            decodeThread = new HandlerThread("decode");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_DECODE) {
                        decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                    }
                }
            };
        }
        // Set before the first requests so their replies are not dropped.
        scanning = true;
        CameraManager manager = CameraManager.getInstance();
        manager.startPreview();
        manager.requestPreviewFrame(decodeHandler, MSG_DECODE);
        manager.requestAutoFocus(captureHandler, MSG_AUTO_FOCUS);
        viewfinderView.invalidate();
    }

    private void stopScan() {
        scanning = false;
        CameraManager.getInstance().stopPreview();
        captureHandler.removeCallbacksAndMessages(null);
        if (decodeThread != null) {
            // quit discards queued frames but does not interrupt a decode in progress.
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
    }

    /**
     * Runs on the decode thread. The frame is landscape while the screen is portrait, so its
     * luminance plane is turned a quarter clockwise before the framing rectangle is cut out.
     */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        // Only the Y plane, width * height bytes, is needed; shorter data counts as a miss and
        // asks for another frame.
        if (data != null && data.length >= width * height) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixel (x, y) moves to row x, column height - 1 - y of an image that is
                    // height pixels wide. With width 4 and height 3, (0, 0) goes to index 2, the
                    // top right, and (3, 2) goes to index 9, the bottom left.
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            try {
                // Width and height swap because the rotated image is height pixels wide.
                LuminanceSource source = CameraManager.getInstance().buildLuminanceSource(rotated, height, width);
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException | IllegalArgumentException e) {
                result = null;
            } finally {
                reader.reset();
            }
        }
        if (result != null) {
            Message.obtain(captureHandler, MSG_DECODE_SUCCEEDED, result.getText()).sendToTarget();
        } else {
            Message.obtain(captureHandler, MSG_DECODE_FAILED).sendToTarget();
        }
    }

    private void handleText(String text) {
        // Null and whitespace-only text both count as empty.
        String content = text == null ? "" : text.trim();
        if ("".equals(content)) {
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
            startScan();
            return;
        }
        Uri uri = Uri.parse(content);
        String scheme = uri.getScheme();
        // getQueryParameter throws on opaque URIs such as a:b, so only hierarchical ones are
        // checked for the binding parameters.
        if (uri.isHierarchical()) {
            // The store TV shows a code with its client type and device id.
            String client = uri.getQueryParameter("client");
            String meid = uri.getQueryParameter("meid");
            // Both must be non-empty; otherwise the text falls through to the scheme checks.
            if (client != null && !"".equals(client) && meid != null && !"".equals(meid)) {
                BindXtvActivity.start(this, client, meid);
                finish();
                return;
            }
        }
        if ("dealer".equalsIgnoreCase(scheme)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Limits the intent to this app's own activities.
            intent.setPackage(getPackageName());
            startActivity(intent);
            finish();
        } else if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            WebViewActivity.start(this, content);
            finish();
        } else {
            // Scanning stays stopped here, unlike in the empty-text branch.
            newTipBuilder("扫描结果：" + content);
        }
    }

    @Override
    public void onDismissed() {
        // The tip with a plain-text result closes the scanner.
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not closed here; onPause does that.
        hasSurface = false;
    }
}
