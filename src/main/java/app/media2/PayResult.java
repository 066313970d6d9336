package app.media2;

import java.util.Map;

/**
 * The result map of an Alipay call ("resultStatus", "result", "memo"); "9000" is success.
 */
public class PayResult {
    private final String resultStatus, result, memo;

    /** stripBraces: values come wrapped in "{...}" and the braces are removed. */
    public PayResult(Map<String, String> raw, boolean stripBraces) {
        resultStatus = value(raw, "resultStatus", stripBraces);
        result = value(raw, "result", stripBraces);
        memo = value(raw, "memo", stripBraces);
    }

    private static String value(Map<String, String> raw, String key, boolean stripBraces) {
        String v = raw == null ? null : raw.get(key);
        if (v != null && stripBraces && v.startsWith("{") && v.endsWith("}")) v = v.substring(1, v.length() - 1);
        return v;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
