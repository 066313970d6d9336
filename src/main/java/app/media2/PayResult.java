/*
 * Keeps only the resultStatus entry from an Alipay raw result map.
 */
package app.media2;

import java.util.Map;

/** An Alipay payment result; "9000" in resultStatus means paid. */
public class PayResult {
    private final String resultStatus;

    public PayResult(Map<String, String> rawResult, boolean pay) {
        // A null map gives a null status, as does a map with no resultStatus key.
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
