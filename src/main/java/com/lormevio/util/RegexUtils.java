package com.lormevio.util;

import java.util.regex.Pattern;

/**
 * Input formats checked before a request is sent (see Validator).
 */
public class RegexUtils {

    /**
     * 手机号
     */
    public static final Pattern PATTERN_1 = Pattern.compile("1[3-9]\\d{9}");

    /**
     * 邮箱
     */
    public static final Pattern PATTERN_2 = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    /**
     * 密码：6-16位字母或数字
     */
    public static final Pattern PATTERN_3 = Pattern.compile("[A-Za-z0-9]{6,16}");

    /**
     * 昵称：最多16位汉字、字母、数字或下划线
     */
    public static final Pattern PATTERN_4 = Pattern.compile("[\\u4e00-\\u9fa5A-Za-z0-9_]{1,16}");

    /**
     * 6位短信验证码
     */
    public static final Pattern SMS_CODE_PATTERN = Pattern.compile("\\d{6}");
}
