package com.lormevio.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings in given patterns: formatting, parsing and differences between two of them.
 */
public class DateFormatter {

    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Null when the text does not match the pattern.
     */
    public static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getCurrentTime(String pattern) {
        return format(new Date(), pattern);
    }

    public static String formatDate(long millis) {
        return format(new Date(millis), "yyyy-MM-dd");
    }

    public static Date addCalendarField(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * Milliseconds from start to end, both in the given pattern; 0 when either does not parse.
     */
    public static long dateDiffMillis(String pattern, String start, String end) {
        Date startDate = parse(start, pattern);
        Date endDate = parse(end, pattern);
        if (startDate == null || endDate == null) {
            return 0;
        }
        return endDate.getTime() - startDate.getTime();
    }

    /**
     * As dateDiffMillis, with both times first cut down to compare pattern, e.g. "yyyy-MM-dd" to
     * compare whole days.
     */
    public static long dateDiffMillis(String pattern, String comparePattern, String start, String end) {
        return dateDiffMillis(comparePattern, format(parse(start, pattern), comparePattern),
                format(parse(end, pattern), comparePattern));
    }
}
