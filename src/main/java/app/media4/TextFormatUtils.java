/*
 * Turns numbers and users into short display strings: counts in units of ten thousand, distances
 * in kilometres with one decimal, and an @-mention prefix for a nickname.
 */
package app.media4;

import com.fm.hy960.bean.BaseUserInfoBean;

public class TextFormatUtils {
    public static String formatCount(int total){
        if( total == 0){
            return "0";
        }

        if(total < 10000){
            return String.valueOf(total);
        }

        // Counts of 10000 and above are shown in units of 10000 with one truncated decimal, e.g.
        // 113200 gives 11 and 3, printed as 11.3 plus the unit; for 120000 the zero decimal is
        // dropped, giving 12 plus the unit.
        int wan = total / 10000;
        int qian =  (total % 10000) / 1000;
        StringBuilder builder = new StringBuilder();
        builder.append(wan);
        if(qian > 0){
            builder.append(".");
            builder.append(qian);
        }
        builder.append("万");
        return builder.toString();
    }

    public static String formatDistance(int distance){
        // Metres are split into whole kilometres and one truncated tenth, e.g. 2345 gives 2.3km;
        // the tenth is always printed, so 800 gives 0.8km.
        int km = distance / 1000;
        int m = (distance % 1000) / 100;
        StringBuilder builder = new StringBuilder();
        builder.append(km);
        builder.append(".");
        builder.append(m);
        builder.append("km");
        return builder.toString();
    }

    /**
     * A null user yields an empty string, not a prefix.
     */
    public static String formatMention(BaseUserInfoBean user){
        if(user != null){
            StringBuilder builder = new StringBuilder();
            builder.append("@");
            builder.append(user.getNickname());
            builder.append("：");
            return builder.toString();
        }
        return "";
    }

    public  static void printFormattedSample(String[] args) {
        System.out.println(formatCount(113200));
    }
}
