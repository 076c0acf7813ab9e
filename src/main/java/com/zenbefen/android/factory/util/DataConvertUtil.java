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
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so minus 1 indexes the string, which starts with
        // 日.
        return "星期" + "日一二三四五六".charAt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
    }

    /** A server time (unix seconds or milliseconds) in the pattern; other text stays as it is. */
    public static String formatTime(String time, String pattern) {
        try {
            long t = Long.parseLong(time.trim());
            // Values below 100000000000 are taken as seconds, e.g. 1500000000 becomes
            // 1500000000000 ms.
            return getRefrshTime(t < 100000000000L ? t * 1000 : t, pattern);
        } catch (Exception e) {
            // Null (trim throws) or text that is not a number comes back unchanged.
            return time;
        }
    }

    /**
     * A list row's time (unix seconds or milliseconds): "N分钟前" within the hour, "N小时前" within
     * the day, else in the pattern; NumberFormatException when it is not a number.
     */
    public static String standard_MixList(String time, String pattern) {
        long t = Long.parseLong(time);
        if (t < 100000000000L) t *= 1000;
        long minutes = (System.currentTimeMillis() - t) / 60000;
        // A future time (negative minutes) or one a day old or more is shown in the pattern.
        if (minutes < 0 || minutes >= 24 * 60) return getRefrshTime(t, pattern);
        // Under a minute still shows "1分钟前". 150 minutes gives "2小时前", because the division rounds
        // down.
        return minutes < 60 ? Math.max(minutes, 1) + "分钟前" : minutes / 60 + "小时前";
    }
}
