package com.lormevio.push.crypto;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 配置下发协议的内层编码：Base64 文本还原为 UTF-8 字符串
 */
public class Base64Encoder {

    public static String decode(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), Charset.forName("UTF-8"));
    }
}
