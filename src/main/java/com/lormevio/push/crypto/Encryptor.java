package com.lormevio.push.crypto;

/**
 * 配置下发协议的外层编码：十六进制文本还原为字节
 */
public class Encryptor {

    public static byte[] decrypt(byte[] data) {
        byte[] result = new byte[data.length / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(new String(data, i * 2, 2), 16);
        }
        return result;
    }
}
