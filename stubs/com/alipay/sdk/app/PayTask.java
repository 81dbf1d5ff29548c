// Stand-in for the Alipay payment SDK (com.alipay.sdk.app), which no registry serves: a billing stand-in, plain.
// There is no Alipay here: every payment answers unpaid (resultStatus 6001, cancelled), unless a test's own call
// (answerNext) has set the answer of the next payment, e.g. "9000" for paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** The answer of the next payment, set only by a test. */
    private static String nextResultStatus;

    /** The order of the last payment asked for. */
    private static String lastOrderInfo;

    /**
     * The activity is ignored here; the real SDK uses it to start the Alipay payment screens.
     */
    public PayTask(Activity activity) {
    }

    public static synchronized void answerNext(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    public static synchronized String getLastOrderInfo() {
        return lastOrderInfo;
    }

    /**
     * Runs off the main thread, as the SDK requires; answers with resultStatus, memo and result.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status;
        synchronized (PayTask.class) {
            lastOrderInfo = orderInfo;
            status = nextResultStatus != null ? nextResultStatus : "6001";
            nextResultStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "6001".equals(status) ? "用户中途取消" : "");
        result.put("result", "");
        return result;
    }
}
