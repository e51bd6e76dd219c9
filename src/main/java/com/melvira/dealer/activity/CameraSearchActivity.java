/*
 * Image search screen that shows a full-screen preview from the legacy Camera API, along with
 * entries for picking from the gallery and for a code scanner. onResume opens the camera and
 * starts the preview, and the surface callbacks restart the preview or release the camera, as does
 * onDestroy. A shot goes through saveTempPicture, where it is written and compressed, then
 * rotateBitmap, then ImageSaver into srcPicturePath, and ImageCropper square-crops it into
 * newPicturePath. The screen size measured in onCreate sets the surface's layout size in
 * configureCamera.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.config.PhotoPaths;
import com.melvira.dealer.utils.CameraHelper;
import com.melvira.dealer.utils.ImageSaver;
import com.melvira.dealer.utils.StatusBarUtils;
import com.melvira.dealer.utils.imagecrop.ImageCropper;
import com.melvira.dealer.zxing.activity.CaptureActivity;
import com.zenvidex.imlib.util.ImageCompressor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraSearchActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * Passed to Camera.open as the index of the camera device to use.
     */
    private int cameraId = 0;
    /**
     * Set in configureCamera from the chosen picture size and used as the surface's height.
     */
    private int previewHeight;
    private int verticalSpace;
    private ImageView confirmView;
    private int previewRotation = 0;
    /**
     * True while the preview runs. It is cleared while a shot is being processed and set again if
     * saving fails.
     */
    private boolean previewing = false;
    private int previewMargin;
    private Context context;
    private int screenHeight;
    private int screenWidth;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CameraSearchActivity.class));
    }

    /**
     * Both files sit in PhotoPaths.photoDir and are overwritten by every shot.
     */
    String srcPicturePath = PhotoPaths.photoDir + "srcPicture.jpg";
    String newPicturePath = PhotoPaths.photoDir + "newPicture.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera_search);

        context = this;

        initViews();

        measureScreen();
    }

    private void initViews() {
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        surfaceHolder = surfaceView.getHolder();

        //支持透明背景
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        // Places the surface above the window so that, with the transparent format, the layout's
        // own views do not hide the preview.
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);

        surfaceHolder.addCallback(this);
        confirmView = (ImageView) findViewById(R.id.camera_confirm_iv);
        confirmView.setOnClickListener(this);

        findViewById(R.id.ar_rl).setOnClickListener(this);
        findViewById(R.id.open_picture_tv).setOnClickListener(this);
        findViewById(R.id.scanner_code_rl).setOnClickListener(this);
    }

    private void measureScreen() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // For a 1080x1920 screen, verticalSpace is 1920 - 1080*4/3 = 480. If 44dp converts to
        // 132px, previewMargin is (1920 - 1080 - 480 - 132) / 2 = 114.
        verticalSpace = screenHeight - screenWidth * 4 / 3;
        previewMargin = (screenHeight - screenWidth - verticalSpace - StatusBarUtils.dpToPx(context, 44)) / 2;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ar_rl:
                Toast.makeText(context, "此功能暂未开放!", Toast.LENGTH_SHORT).show();
                break;
            case R.id.scanner_code_rl:
                openScanner();
                break;
            case R.id.open_picture_tv:
                ImageCropper.pickImage(this);
                break;
            case R.id.camera_confirm_iv:
                // The shutter does nothing when openCamera returned null.
                if (camera != null) {
                    takePicture();
                }
                break;
        }
    }

    private void openScanner() {
        startActivity(new Intent(this, CaptureActivity.class));
        // Finishing here means that pressing back in the scanner does not return to this screen.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens only when no camera is held. surfaceDestroyed sets camera to null, so returning to
        // the activity opens it again. If opening failed, startPreview's catch absorbs the
        // resulting exception.
        if (camera == null) {
            camera = openCamera(cameraId);
            if (surfaceHolder != null) {
                startPreview(camera, surfaceHolder);
            }
        }
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    /**
     * Any failure, such as the camera being busy or permission being refused, is swallowed and
     * yields null.
     */
    private Camera openCamera(int cameraId) {
        Camera camera = null;
        try {
            camera = Camera.open(cameraId);
        } catch (Exception e) {

        }
        return camera;
    }

    /**
     * Parameters are applied first, then the display and orientation, and startPreview comes last.
     * Any exception is printed, and previewing is left unchanged.
     */
    private void startPreview(Camera camera, SurfaceHolder holder) {
        try {
            configureCamera(camera);
            camera.setPreviewDisplay(holder);
            CameraHelper.getInstance().setDisplayOrientation(this, cameraId, camera);
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void takePicture() {
        // Only the JPEG callback is supplied, so the shutter and raw callbacks are null.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] bytes, Camera camera) {
                // The legacy API stops the preview after a capture, which is why it is restarted
                // when saving fails.
                previewing = false;
                File file = saveTempPicture(bytes);
                if (file == null) {
                    camera.startPreview();
                    previewing = true;
                    return;
                }
                String path = file.getAbsolutePath();
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                // Always rotates 90 degrees, whatever the camera id or device orientation.
                bitmap = rotateBitmap(bitmap);

                // Saved at quality 100, overwriting srcPicturePath, the same file where
                // saveTempPicture wrote the raw bytes.
                ImageSaver.save(context, bitmap, srcPicturePath, 100);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                Uri srcFile = Uri.parse(srcPicturePath);
                Uri newFile = Uri.parse(newPicturePath);
                // Crops the rotated image from srcPicturePath into a square at newPicturePath.
                ImageCropper.of(srcFile, newFile).asSquare().start(CameraSearchActivity.this, false);
            }
        });
    }

    /**
     * Creates the directory if it is missing, replaces srcPicturePath with the raw JPEG bytes,
     * then compresses them into newPicturePath and returns the compressed file. It returns null on
     * an IOException.
     */
    private File saveTempPicture(byte[] bytes) {
        File file = null;
        FileOutputStream fos = null;
        try {
            File tempFile = new File(PhotoPaths.photoDir);
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
            file = new File(srcPicturePath);

            if (file.exists()) file.delete();

            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
            fos.close();
            ImageCompressor helper = new ImageCompressor(file.getAbsolutePath(), new File(newPicturePath));
            file = helper.compress();
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }

        return file;

    }

    private void configureCamera(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        //设置连续自动对焦
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is used only when the device lists it, and otherwise the focus
        // mode stays as it was.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        Camera.Size previewSize = CameraHelper.getInstance().getOptimalSize(
                parameters.getSupportedPreviewSizes(), 800);
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        Camera.Size pictureSize = CameraHelper.getInstance().getOptimalSize(
                parameters.getSupportedPictureSizes(), 800);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        camera.setParameters(parameters);

        // The picture size's width and height are swapped for the portrait screen. A 1080px-wide
        // screen with a 1600x1200 picture gives 1080*1600/1200 = 1440.
        previewHeight = screenWidth * pictureSize.width / pictureSize.height;
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(screenWidth, previewHeight);
        surfaceView.setLayoutParams(para);
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared, the preview stopped and the camera released, then the field
            // is set to null so onResume will open a new one.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(camera, holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        // Restarts the preview so the new surface size takes effect, but does nothing when no
        // camera is open.
        if (camera != null) {
            camera.stopPreview();
            startPreview(camera, holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored. The gallery crop is saved as b.jpg at the external storage
        // root.
        if (requestCode == ImageCropper.REQUEST_PICK && resultCode == RESULT_OK) {
            String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "b.jpg";
            ImageCropper.of(data.getData(), Uri.parse(savePath))
                    .asSquare()
                    .start(this, true);
        }
    }

    /**
     * A positive postRotate turns the image clockwise and swaps its dimensions, so 1600x1200
     * becomes 1200x1600. The bitmap is filtered, and the original is returned new and not
     * recycled.
     */
    public static Bitmap rotateBitmap(Bitmap origin) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }
}
