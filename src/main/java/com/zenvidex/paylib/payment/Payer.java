/*
 * Runs an Alipay payV2 call on a background thread and passes its result map back through a
 * Handler, which turns the result status into a PayCallback call. PayBuilder supplies only the
 * callback. Each pay call builds a fresh ResultHandler before starting the thread.
 */
package com.zenvidex.paylib.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.zenvidex.paylib.PayCallback;

import java.lang.ref.WeakReference;
import java.util.Map;

public class Payer {

    ResultHandler mHandler;
    private PayBuilder builder;
    private Activity mActivity;

    private Payer(PayBuilder builder) {
        this.builder = builder;
    }

    public void pay(final Activity activity, final String orderInfo) {
        this.mActivity = activity;
        // Set before the thread starts, so the runnable finds mHandler ready. The no-argument
        // Handler binds to the calling thread's Looper, so results arrive on that thread.
        mHandler = new ResultHandler(activity, builder.callback);
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the payment flow ends, which is why it runs off the calling
                // thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                // handleMessage never checks this tag.
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public static class PayBuilder {
        private String orderInfo = "";
        private String extraInfo = "";
        private PayCallback callback;

        public PayBuilder() {
        }

        public Payer build() {
            return new Payer(this);
        }

        /**
         * Returns this for chaining; if the callback is left null, handleMessage throws on any
         * result.
         */
        public PayBuilder setCallback(PayCallback callback) {
            this.callback = callback;
            return this;
        }

    }

    static class ResultHandler extends Handler {
        private PayCallback callback;
        private Activity activity;


        public ResultHandler(Activity activity, PayCallback callback) {
            this.activity = new WeakReference<>(activity).get();
            this.callback = new WeakReference<>(callback).get();
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the result only when pay was given a null activity.
            if (activity != null) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResultStatus();
                String resultStatus = resultInfo;
                // 只有 9000 走 onCashCoupon，其余状态码都走 refresh
                switch (resultStatus) {
                    // Example: "6001" and an unlisted code such as "1234" both end up calling
                    // refresh.
                    case "9000":
                        callback.onCashCoupon();
                        break;
                    case "8000":
                        callback.refresh();
                        break;
                    case "4000":
                        callback.refresh();
                        break;
                    case "5000":
                        callback.refresh();
                        break;
                    case "6001":
                        callback.refresh();
                        break;
                    case "6002":
                        callback.refresh();
                        break;
                    case "6004":
                        callback.refresh();
                        break;
                    default:
                        callback.refresh();
                        break;
                }
            }
        }
    }

    /**
     * Tag carried in Message.what for pay results.
     */
    private static final int SDK_PAY_FLAG = 1;
}
