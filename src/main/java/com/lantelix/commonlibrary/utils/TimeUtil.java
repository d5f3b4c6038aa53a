/*
 * Date helpers over SimpleDateFormat: the current epoch milliseconds, formatting a millisecond
 * time with a pattern, and shifting a formatted date by whole days. Each call builds its own
 * formatter in the default locale and time zone, so no formatter instance is shared between calls.
 */
package com.lantelix.commonlibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {
    public static final String formatTwo = "yyyy-MM-dd";
    public static final String formatSix = "yyyy-MM-dd HH:mm:ss";

    public static long getCurMilliSecondTimeStamp() {
        return System.currentTimeMillis();
    }

    public static String formatDateTime(long milliSecond, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(new Date(milliSecond));
    }

    /**
     * 日期加减天数。An unparsable date is returned unchanged.
     */
    public static String addDay(String date, String format, int days) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(date));
            // Calendar carries over month and year ends, so the last day of a month plus 1 gives
            // the first day of the next month. Negative days move backward.
            calendar.add(Calendar.DAY_OF_MONTH, days);
            return sdf.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }
}
