/*
 * Splits text on a separator that is treated literally.
 */
package app.media2;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public final class StringUtils {
    /** The parts of text between occurrences of separator. */
    public static List<String> split(String text, String separator) {
        // Pattern.quote makes "." split on dots. String.split drops trailing empty parts, and the
        // list is fixed-size.
        return Arrays.asList(text.split(Pattern.quote(separator)));
    }
}
