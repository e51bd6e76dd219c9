package com.zenvidex.paylib.payment;

import java.util.Map;

/**
 * The answer of PayTask.payV2: resultStatus is "9000" when paid, "6001" when cancelled, etc.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
