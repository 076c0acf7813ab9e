package com.zenbefen.android.factory.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting.
 */
public class DataConvertUtil {

    /** The time (milliseconds) in the pattern, e.g. "yyyy/MM/dd". */
    public static String getRefrshTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String timestampToString(long millis, String pattern) {
        return getRefrshTime(millis, pattern);
    }

    /** Today's weekday, e.g. "星期一". */
    public static String getNowWeek() {
        return "星期" + "日一二三四五六".charAt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
    }

    /** A server time (unix seconds or milliseconds) in the pattern; other text stays as it is. */
    public static String formatTime(String time, String pattern) {
        try {
            long t = Long.parseLong(time.trim());
            return getRefrshTime(t < 100000000000L ? t * 1000 : t, pattern);
        } catch (Exception e) {
            return time;
        }
    }
}
