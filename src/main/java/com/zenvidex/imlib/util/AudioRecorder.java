/*
 * Records microphone audio to an AAC/MPEG-4 file named by the current time under a shared save
 * directory, and reports through a RecordListener. start checks permission, prepares and starts a
 * MediaRecorder, then polls amplitude every 100 ms on a Handler. stop reports the duration and
 * path, and cancel deletes the file. A null recorder means nothing is recording, so polling, stop
 * and cancel skip the recorder then.
 */
package com.zenvidex.imlib.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.zenvidex.imlib.ImManager;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {

    private MediaRecorder recorder;

    /**
     * Static, so constructing any AudioRecorder changes the directory used by every instance.
     */
    public static String savePath;

    private String outputFile = "";

    private long startTime;

    private long stopTime;

    private final String TAG = "fan";

    public interface RecordListener {
        void onStopped(long recordTime, String recordFilePath);

        void onAmplitude(double amplitude, long timeUsed);

        void onError();
    }

    private RecordListener listener;

    public AudioRecorder() {
        // The default directory ends in a separator because file names are appended to it
        // directly.
        this(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ImManager.getContext().getPackageName() + File.separator + "record/");
    }

    public AudioRecorder(String savePath) {
        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        AudioRecorder.savePath = savePath;
    }

    public void start(Context context) {
        if (AudioPermissionChecker.checkRecordPermission(context)) {
            if (recorder == null) {
                recorder = new MediaRecorder();
            }
            // 准备录制
            try {

                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // The path is savePath concatenated directly with the time string, which is why
                // savePath must end in a separator.
                outputFile = savePath
                        + CommonUtil.getCurrentTimeString();
                recorder.setOutputFile(outputFile);
                // 设置了最长录制时间
                recorder.setMaxDuration(10*60 * 1000);
                recorder.prepare();
                recorder.start();
                startTime = System.currentTimeMillis();

                pollAmplitude();

                Log.e(TAG, "startTime" + startTime);
            } catch (IllegalStateException e) {
                recorder.release();
                recorder = null;
                // setListener must be called before start, because the error and stop paths call
                // the listener without checking it.
                this.listener.onError();
                Log.i(TAG,
                        "call startAmr(File mRecAudioFile) failed!"
                                + e.getMessage());
            } catch (IOException e) {
                recorder.release();
                recorder = null;
                this.listener.onError();
                Log.i(TAG,
                        "call startAmr(File mRecAudioFile) failed!"
                                + e.getMessage());
            }

        } else {
            this.listener.onError();
        }
    }

    public long stop() {
        if (recorder != null) {
            stopTime = System.currentTimeMillis();
            recorder.setOnErrorListener(null);
            recorder.setPreviewDisplay(null);
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // such as after a very short recording. The exception is logged so that reset and
                // release still run.
                recorder.stop();
            } catch (IllegalStateException e) {
                Log.d("stopRecord", e.getMessage());
            } catch (RuntimeException e) {
                Log.d("stopRecord", e.getMessage());
            } catch (Exception e) {
                Log.d("stopRecord", e.getMessage());
            }
            recorder.reset();
            recorder.release();
            recorder = null;
            // Example: starting at 1000 ms and stopping at 3500 ms gives the listener 2 whole
            // seconds, while the method returns 2500 ms.
            long recordTime = (stopTime - startTime) / 1000;
            this.listener.onStopped(recordTime, outputFile);
            outputFile = "";
            return (stopTime - startTime);
        }

        return 0;
    }

    public void cancel() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                Log.d("cancelRecord", String.valueOf(e.getMessage()));
            }
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        File file = new File(outputFile);
        if (file.exists()) {
            file.delete();
        }
        outputFile = "";
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    private final Handler handler = new Handler();

    private int amplitudeScale = 1;
    private int pollInterval = 100;

    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            pollAmplitude();
        }
    };

    private void pollAmplitude() {
        if (recorder != null) {
            // getMaxAmplitude returns the peak since its last call, so each poll measures one
            // interval. A peak of 1000 gives 20·log10(1000) = 60 dB; a peak of 0 or 1 is not
            // reported.
            double ratio = recorder.getMaxAmplitude()
                    / (double) amplitudeScale;
            double db = 0;// 分贝
            if (ratio > 1) {
                db = 20 * Math.log10(ratio);
                if (listener != null) {
                    listener.onAmplitude(db, System.currentTimeMillis() - startTime);
                }
            }
            // Removing pending callbacks before posting keeps only one poll chain alive; the loop
            // ends once recorder becomes null.
            handler.removeCallbacks(pollRunnable);
            handler.postDelayed(pollRunnable, pollInterval);
        }
    }

}
