// Stand-in for the small video record library's record screen (com.zero.smallvideorecord.record): records with the device's camera app and hands back the video file path.
package com.zero.smallvideorecord.record;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.zero.smallvideorecord.VideoRecordConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoRecordDialog extends Fragment {

    public interface OnRecordFinishListener {
        void onRecordFinish(String videoPath);
    }

    /** Longest recording, in seconds. */
    public static int DEFAULT_MAX_TIME = 15;

    private static final String TAG = "VideoRecordDialog";
    private static final int REQUEST_RECORD = 0x5644;

    private OnRecordFinishListener listener;
    private int maxTime;
    private Context appContext;

    /**
     * Starts a recording of at most {@code maxTime} seconds; the listener gets the path of the
     * recorded file when the user keeps a recording, nothing when it is cancelled.
     */
    public static void show(FragmentManager manager, OnRecordFinishListener listener, int maxTime, Context context) {
        VideoRecordDialog dialog = new VideoRecordDialog();
        dialog.listener = listener;
        dialog.maxTime = maxTime;
        dialog.appContext = context.getApplicationContext();
        manager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null || listener == null) {
            close();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxTime > 0 ? maxTime : DEFAULT_MAX_TIME);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        try {
            startActivityForResult(intent, REQUEST_RECORD);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(appContext, "无法录制视频", Toast.LENGTH_SHORT).show();
            close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_RECORD) {
            return;
        }
        String path = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            path = saveVideo(data.getData());
        }
        close();
        if (path != null) {
            listener.onRecordFinish(path);
        }
    }

    /** Copies the recording into the cache folder; returns the file path, or null if it can't be read. */
    private String saveVideo(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String dirPath = VideoRecordConfig.getVideoCachePath();
        File dir = dirPath != null ? new File(dirPath) : appContext.getCacheDir();
        if (!dir.exists() && !dir.mkdirs()) {
            dir = appContext.getCacheDir();
        }
        File file = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = appContext.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void close() {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
