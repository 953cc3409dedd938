/*
 * Checks identity card numbers by shape and birth date, tests strings against four RegexUtils
 * patterns, and reads or clears the phone stored in AppHelper's UserInfo prefs. isValidIdCard
 * matches the 15- or 18-character form first and parses the date fields only after that, so a
 * non-numeric string never reaches Integer.parseInt.
 */
package com.lormevio.util;

import android.text.TextUtils;

public class Validator {

    /**
     * ID卡的系数
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2, 1};

    /**
     * ID卡最后一位的校验数 ( 0 ~ 10 对应 校验位 1 0 X 9 8 7 6 5 4 3 2 )
     */
    private static final int[] CHECK_CODES = {1, 0, 0x58, 9, 8, 7, 6, 5, 4, 3, 2};

    /**
     * 判断是否为合法的身份证号码
     *
     * @return true : 验证通过 , false : 验证失败 , 不满足身份证结构和日期正确
     */
    public static boolean isValidIdCard(String idCard) {
        // A null idCard throws here. The form is 15 digits, or 17 digits plus a digit or
        // upper-case X; a lower-case x fails.
        boolean ret = idCard.matches("[0-9]{15}|[0-9]{17}[0-9X]");
        if (ret) { // 符合规范的
            int year = 0; // 出生的 年 月 日
            int month = 0;
            int day = 0;
            // 15-character numbers hold a two-digit year at 6 to 7, month at 8 to 9 and day at 10
            // to 11; 18-character numbers hold a four-digit year at 6 to 9, month at 10 to 11 and
            // day at 12 to 13.
            if (idCard.length() == 15) { // 15位身份证号码
                year = Integer.parseInt(idCard.substring(6, 8));
                month = Integer.parseInt(idCard.substring(8, 10));
                day = Integer.parseInt(idCard.substring(10, 12));
            } else { // 18位身份证号码
                year = Integer.parseInt(idCard.substring(6, 10));
                month = Integer.parseInt(idCard.substring(10, 12));
                day = Integer.parseInt(idCard.substring(12, 14));
            }
            // Month 4 with day 31 fails in the 30-day group; month 13 or 00 falls to default and
            // fails.
            switch (month) {
                case 1:// 这几个月都是31日
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    ret = !(day < 1 || day > 31);
                    break;
                case 2: // 二月底比较特殊
                    // February allows 29 days when the parsed year is divisible by 4, otherwise
                    // 28; for 15-character numbers that is the two-digit year.
                    ret = !(day < 1 || (year % 4 == 0 ? day > 29 : day > 28));
                    break;
                case 4: // 这几个月都是30日
                case 6:
                case 9:
                case 11:
                    ret = !(day < 1 || day > 30);
                    break;
                default:
                    // 月份错误直接返回错误
                    ret = false;
            }
        }
        return ret;
    }

    // 以下校验均为非空且完整匹配 RegexUtils 中对应的正则

    public static boolean isValidPattern1(String phoneNo){
        return !TextUtils.isEmpty(phoneNo) && RegexUtils.PATTERN_1.matcher(phoneNo).matches();
    }

    public static boolean isValidPattern2(String phoneNo){
        return !TextUtils.isEmpty(phoneNo) && RegexUtils.PATTERN_2.matcher(phoneNo).matches();
    }

    public static boolean isValidPattern3(String phoneNo) {
        return !TextUtils.isEmpty(phoneNo) && RegexUtils.PATTERN_3.matcher(phoneNo).matches();
    }

    public static boolean isValidPattern4(String phoneNo) {
        return !TextUtils.isEmpty(phoneNo) && RegexUtils.PATTERN_4.matcher(phoneNo).matches();
    }

    public static void clearSavedPhone() {
        // Stores an empty string instead of removing the key, committed synchronously through
        // AppHelper; getSavedPhone then returns "" just as for a missing key.
        AppHelper.saveUserString("LOCAL_USER_PHONE_KEY", "");
    }


    public static String getSavedPhone() {
        return AppHelper.getUserString("LOCAL_USER_PHONE_KEY");
    }

}
