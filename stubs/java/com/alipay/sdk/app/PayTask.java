// Stand-in for the Alipay SDK PayTask (billing): no payment is made, every payV2 answers unpaid ("6001").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Set only by a test's own call; the app never sets it. Used once, then cleared. */
    private static String nextResultForTest;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Answers {resultStatus, result, memo} as the SDK does. Without a test hook the user is taken
     * to have cancelled: "6001", "用户取消".
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultForTest != null ? nextResultForTest : "6001";
            nextResultForTest = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", memoOf(status));
        return result;
    }

    /** Test hook: the next payV2 answers with this resultStatus (e.g. "9000" = paid). */
    public static void setNextResultForTest(String resultStatus) {
        synchronized (PayTask.class) {
            nextResultForTest = resultStatus;
        }
    }

    private static String memoOf(String status) {
        switch (status) {
            case "9000":
                return "支付成功";
            case "8000":
                return "正在处理中";
            case "4000":
                return "订单支付失败";
            case "6002":
                return "网络连接出错";
            case "6001":
                return "用户取消";
            default:
                return "";
        }
    }
}
