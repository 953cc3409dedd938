package com.lormevio.util;

import java.math.BigDecimal;

/**
 * Lenient number parsing of server and input strings, and number formatting for display.
 */
public class NumberUtil {

    /**
     * -1 when the text is not a whole number.
     */
    public static int parseInt(String text) {
        return parseIntOrDefault(text, -1);
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long parseLongOrDefault(String text, long defaultValue) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * -1 when the text is not a number.
     */
    public static float parseFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 0 when the text is not a number.
     */
    public static double parseDouble(String text) {
        return parseDoubleOrDefault(text, 0);
    }

    public static double parseDoubleOrDefault(String text, double defaultValue) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Rounded half up to the given number of decimals, e.g. (950.6, 0) gives "951".
     */
    public static String formatWithDigits(double value, int digits) {
        return BigDecimal.valueOf(value).setScale(digits, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * An amount in yuan, from 10000 on in 万, e.g. 5000 gives "5000元" and 150000 gives "15万".
     */
    public static String formatWithUnit(double value) {
        if (value >= 10000) {
            return BigDecimal.valueOf(value).divide(new BigDecimal(10000)).stripTrailingZeros().toPlainString() + "万";
        }
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString() + "元";
    }
}
