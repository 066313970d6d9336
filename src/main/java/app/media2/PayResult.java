package app.media2;

import java.util.Map;

/**
 * The result map of an Alipay call; its "resultStatus" "9000" is success.
 */
public class PayResult {
    private final String resultStatus;

    /** stripBraces: the value comes wrapped in "{...}" and the braces are removed. */
    public PayResult(Map<String, String> raw, boolean stripBraces) {
        String v = raw == null ? null : raw.get("resultStatus");
        if (v != null && stripBraces && v.startsWith("{") && v.endsWith("}")) v = v.substring(1, v.length() - 1);
        resultStatus = v;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
