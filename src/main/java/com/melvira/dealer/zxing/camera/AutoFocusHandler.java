/*
 * Forwards a camera auto-focus result to a Handler as a message that carries the success flag,
 * delayed by 1.5 seconds.
 */
package com.melvira.dealer.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class AutoFocusHandler implements Camera.AutoFocusCallback{

    private static final String TAG = AutoFocusHandler.class.getSimpleName();

    private Handler handler;
    private int messageId;

    void setHandler(Handler handler, int messageId){
        this.handler=handler;
        this.messageId=messageId;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler!=null){
            Message message = handler.obtainMessage(messageId, success);
            handler.sendMessageDelayed(message,1500L);
            // Cleared after one message, so each setHandler call yields a single delivery, and
            // later callbacks are only logged.
            handler=null;
        }else{
            Log.d(TAG,"Got auto-focus callback, but no handler for it");
        }
    }
}
