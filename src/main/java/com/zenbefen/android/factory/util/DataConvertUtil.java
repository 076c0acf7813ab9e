package com.zenbefen.android.factory.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the lists show them.
 */
public class DataConvertUtil {

    public static String timestampToString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** Today's weekday, e.g. "星期一". */
    public static String getNowWeek() {
        return "星期" + "日一二三四五六".charAt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
    }

    /** A server time (unix seconds or milliseconds) in the pattern; other text stays as it is. */
    public static String formatTime(String time, String pattern) {
        try {
            long t = Long.parseLong(time.trim());
            return timestampToString(t < 100000000000L ? t * 1000 : t, pattern);
        } catch (Exception e) {
            return time;
        }
    }
}
