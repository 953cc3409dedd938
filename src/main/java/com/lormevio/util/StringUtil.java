package com.lormevio.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.lormevio.funds.LormevioFund;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Whitespace-only strings count as blank, as does null.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();// 判空 和 判空白
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);//判空 和 判空白
    }

    @SuppressWarnings("all")
    public static boolean isAnyBlank(String... args) { // 多个字符串存在空的情况
        // A null or empty argument list counts as blank.
        if (args == null || args.length < 1) {// 为空返回
            return true;
        }
        for (String arg : args) {// 遍历
            if (isBlank(arg)) {// 只要有其中一个是空的，就返回 true
                return true;
            }
        }
        return false;// 全都不为空，返回 false
    }

    @SuppressWarnings("all")
    public static boolean isNoneBlank(String... args) { // 多个字符串都不为空，就是全都有值为 true
        return !isAnyBlank(args);
    }

    /**
     * Checks if args string array is empty
     *
     * @param args string array
     * @return true if args string array is empty, otherwise false
     */
    public static boolean isEmptyArray(String[] args) {
        return args == null || 0 == args.length;
    }

    /**
     * Takes a input string and highlight all occurrences of the regex using
     * the color resource and size resource provided. The code does not
     * perform any check on the regex to see if any occurrences of carries any
     * overlapping instances. It is the user's responsibility to ensure a
     * valid regex is passed which do not have any overlapping instances of
     * the regex.
     *
     * @param context           Context has to be non-null
     * @param in                The string on which highlighting should be done. Should be non-null
     * @param regex             The regex for which highlighting needs to be done. Should be non-null
     * @param foregroundResource The colour resource which is used for highlighting, -1 to skip
     * @param sizeResource      The size resource which is used for highlighting, -1 to skip
     * @return Highlighted string buffer for the given regex
     */
    public static SpannableStringBuilder highlightByRegex(Context context,
            String in, String regex, int foregroundResource, int sizeResource) {
        SpannableStringBuilder sb = new SpannableStringBuilder(in);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(in);
        // Every match is spanned independently, so overlapping matches get stacked spans.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            if (foregroundResource != -1)
                sb.setSpan(new ForegroundColorSpan(ContextCompat
                                .getColor(context, foregroundResource)), start,
                        end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (sizeResource != -1)
                sb.setSpan(new AbsoluteSizeSpan((int) context.getResources()
                                .getDimension(sizeResource)), start, end,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return sb;
    }

    /**
     * Takes a input string and highlight the substring range
     * using the color resource and size resource provided.
     *
     * @param cxt      Context has to be non-null
     * @param in       The string on which highlighting should be done. Should be non-null
     * @param start    The starting index of the text in the substring
     * @param end      The ending index of the text in the substring
     * @param colour   The colour resource which is used for highlighting, -1 to skip
     * @param fontSize The size resource which is used for highlighting, -1 to skip
     * @return The highlighted string buffer for the given substring range
     * @see #highlightByRegex(Context, String, String, int, int)
     */
    public static SpannableStringBuilder highlightRange(Context cxt, String in,
            int start, int end, int colour, int fontSize) {
        // start and end must lie within in; the span calls reject out-of-range indexes.
        SpannableStringBuilder sb = new SpannableStringBuilder(in);

        if (colour != -1)
            sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(cxt, colour)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (fontSize != -1)
            sb.setSpan(new AbsoluteSizeSpan((int) cxt.getResources()
                            .getDimension(fontSize)), start, end,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return sb;
    }

    /**
     * Highlights a string buffer using a array of regexes and colour resources
     * and font resources.
     *
     * @param cxt      Context has to be non-null
     * @param in       The string which needs highlighting and should be non-null
     * @param regexs   The regex array which is used for highlighting the string.
     *                 Should not be null
     * @param colours  The colour resources array which is used for highlighting
     *                 with each colour representing a single regex string in the
     *                 regex array
     * @param fontSize The font sizes array which are used for highlighting.
     *                 Each font size represents a regex string in the regexs array.
     * @return The highlighted spannable string buffer
     */
    public static SpannableStringBuilder highlightByRegexes(Context cxt,
            String in, String[] regexs, int[] colours, int[] fontSize) {
        SpannableStringBuilder sb = new SpannableStringBuilder(in);
        for (int i = 0; i < regexs.length; i++) {
            Pattern p = Pattern.compile(regexs[i]);
            Matcher m = p.matcher(in);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                if (colours[i] != -1)
                    sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(cxt,
                                    colours[i])), start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (fontSize[i] != -1)
                    sb.setSpan(new AbsoluteSizeSpan((int) cxt.getResources()
                                    .getDimension(fontSize[i]), false), start, end,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return sb;
    }

    /***
     * @param stringId When String resource has a formatSting
     * @param formatArgs format arguments
     * @return the formatted string
     */
    public static String getResString(int stringId, Object... formatArgs) {
        return LormevioFund.getAppContext().getString(stringId, formatArgs);
    }

    public static String getResString(int stringId) {
        return LormevioFund.getAppContext().getString(stringId);
    }

    public static String firstNotBlank(String... strs) {
        // Returns "" rather than null when nothing is usable.
        if (strs == null || strs.length <= 0)
            return "";
        for (String str : strs)
            if (isNotBlank(str))
                return str;
        return "";
    }
}
