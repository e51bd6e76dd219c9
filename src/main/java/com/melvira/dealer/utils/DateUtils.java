package com.melvira.dealer.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化. Times come in as milliseconds written as text (the server's seconds with "000"
 * appended); text that is no number gives "".
 */
public class DateUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static String format(String millis, String pattern) {
        long time;
        try {
            time = Long.parseLong(millis.trim());
        } catch (RuntimeException e) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String format(String millis) {
        return format(millis, DEFAULT_PATTERN);
    }

    public static String formatDate(String millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatDate(String millis) {
        return format(millis, DEFAULT_PATTERN);
    }

    public static String formatTime(String millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatTime(String millis) {
        return format(millis, DEFAULT_PATTERN);
    }

    public static String formatTimestamp(String millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatTimestamp(String millis) {
        return format(millis, DEFAULT_PATTERN);
    }

    public static String formatDefault(String millis) {
        return format(millis, DEFAULT_PATTERN);
    }

    /**
     * 2024年05月
     */
    public static String formatMonth(String millis) {
        return format(millis, "yyyy年MM月");
    }

    /**
     * Whole days in a span of milliseconds.
     */
    public static long toDays(long millis) {
        return millis / DAY_MILLIS;
    }

    /**
     * The month key the wallet queries with: the first day of this month, 00:00, in seconds.
     */
    public static long currentYearMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * The month key of a date written yyyy-MM-dd, in seconds; "" when the text is no such date.
     */
    public static String toMonthKey(String date) {
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
            return String.valueOf(parsed.getTime() / 1000);
        } catch (ParseException e) {
            return "";
        }
    }
}
