/*
 * Checks whether the app can really record audio by opening a throwaway AudioRecord with the
 * static capture settings and trying to start it. If recording does not start, it shows a dialog
 * explaining how to grant the microphone permission. The dialog's positive button opens the system
 * app-management settings. In both outcomes the probe recorder is released before returning.
 */
package com.zenvidex.imlib.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

public class AudioPermissionChecker {


    public static int audioSource = MediaRecorder.AudioSource.MIC;
    //设置音频采样率
    public static int sampleRate = 44100;
    //设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    //音频数据格式:PCM 16位每个样本
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    // 缓冲区字节大小
    public static int bufferSize = 0;


    /**
     * 检测是否有录音权限
     */
    public static boolean checkRecordPermission(final Context context) {
        bufferSize = 0;
        // Smallest buffer the device accepts for 44100 Hz stereo 16-bit PCM; the probe uses
        // exactly this size.
        bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(
                audioSource,
                sampleRate, channelConfig,
                audioFormat, bufferSize);
        // A failed start is only logged, and the state check below decides the result.
        try{
            audioRecord.startRecording();
        }catch(IllegalStateException ex){
            ex.printStackTrace();
        }
        // Covers both a start that threw and one that returned without recording, since either
        // leaves the state other than RECORDSTATE_RECORDING.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) { //提示用户
            // AlertDialog needs a context that can show a window, and the positive button starts
            // the settings screen from that same context.
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("经检测语音权限未开启，设置方法：三方手机管理(应用宝、360)->安全->权限管理程序->应用程序->勾选语音权限。或去设置中心找到应用设置权限")
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton("去设置",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    context.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                                }
                            }).show();
            audioRecord.release();
            return false;
        } else{
            // Recording did start here, so it is stopped before release.
            audioRecord.stop();
            audioRecord.release();
            return true;
        }

    }

}
