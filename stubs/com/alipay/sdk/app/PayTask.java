// Stand-in for the Alipay SDK's PayTask (a billing service): called members only. It answers unpaid
// (6001, the user cancelled); only a test's own call to answer() makes the next payment answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String next_status;
    private static String next_memo;

    public PayTask(Activity activity) {
    }

    public String getVersion() {
        return "stand-in";
    }

    /**
     * Ignores the order; the real payV2 asks Alipay to pay it.
     */
    public Map<String, String> payV2(String order, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        synchronized (PayTask.class) {
            result.put("resultStatus", next_status == null ? "6001" : next_status);
            result.put("memo", next_status == null ? "the user cancelled" : next_memo);
            next_status = null;
            next_memo = null;
        }
        result.put("result", "");
        return result;
    }

    /** test side: the status and memo that the next payV2 answers */
    public static synchronized void answer(String resultStatus, String memo) {
        next_status = resultStatus;
        next_memo = memo;
    }
}
