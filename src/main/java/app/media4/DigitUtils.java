/*
 * Tests whether a string holds only the digits 0 to 9; the empty string also matches, because the
 * pattern ends in a star.
 */
package app.media4;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DigitUtils {

    /**
     * 判断字符串是否是数字
     */
    public static boolean isDigitsOnly(String str) {
        String regex = "[0-9]*";
        Matcher m = Pattern.compile(regex).matcher(str);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }
}
