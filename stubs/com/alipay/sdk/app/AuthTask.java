// Stand-in for Alipay's AuthTask (pay/auth sheet): answers not paid ("6001", cancelled) unless a test
// sets another answer with AuthTask.answer(...).
package com.alipay.sdk.app;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static volatile String status = "6001";

    /** For tests only: the resultStatus the next calls answer ("9000" = paid). */
    public static void answer(String resultStatus) { status = resultStatus; }

    public AuthTask(Activity activity) {}

    /**
     * Answers at once, unlike Alipay's, which shows its sheet and waits.
     */
    public Map<String, String> authV2(String orderInfo, boolean showLoading) {
        Map<String, String> m = new HashMap<>();
        m.put("resultStatus", status);
        m.put("result", "");
        m.put("memo", "9000".equals(status) ? "" : "用户取消");
        return m;
    }
}
