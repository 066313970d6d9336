package app.media2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtils {

    /** Splits on the literal separator; null or empty text gives an empty list. */
    public static List<String> split(String s, String separator) {
        return s == null || s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split(Pattern.quote(separator))));
    }
}
