package com.vellenia.wifivideo.util;

public class CrcUtil {
    /**
     * CRC-16/MODBUS (poly 0x8005 reflected as 0xA001, init 0xFFFF) of length bytes from offset,
     * for example "123456789" gives 0x4B37.
     */
    public static long Crc16(byte[] bytes, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= bytes[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }
}
