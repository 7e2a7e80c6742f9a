// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), not the real library, and a billing
// stand-in that answers unpaid: there is no Alipay here, so payV2 answers resultStatus "6001"
// (cancelled) unless a test has called setPaidForTest(true), which makes it answer "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** Test-only switch: true makes later Alipay payments answer paid ("9000"). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Answers with the keys resultStatus, memo and result. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (paidForTest) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "no Alipay client is installed here");
        }
        result.put("result", "");
        return result;
    }
}
