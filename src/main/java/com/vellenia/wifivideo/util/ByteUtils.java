/*
 * Turns hex text into bytes two digits at a time; an odd last digit is ignored, and a non-hex pair
 * makes parseInt throw.
 */
package com.vellenia.wifivideo.util;

public class ByteUtils {
    /**
     * 十六进制字符串转换成byte数组，两个字符一个字节，例如 "2036" → {0x20, 0x36}
     */
    public static byte[] StringToHexBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
