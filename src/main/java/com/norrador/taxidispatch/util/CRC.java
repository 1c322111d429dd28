package com.norrador.taxidispatch.util;

public final class CRC {

    private static final int CRC16_POLYNOMIAL = 0x1021;
    private static final long CRC32_POLYNOMIAL = 0xEDB88320L;
    private static long[] _table32;
    private static int[] _table16;
    static {
        // initialize lookup table
        _table32 = new long[256];

        for (int i = 0; i < 256; i++) {
            long value = i;
            for (int j = 8; j > 0; j--) {
                if ((value & 1) == 1)
                    value = (value >> 1) ^ CRC32_POLYNOMIAL;
                else
                    value >>= 1;
            }
            _table32[i] = value;
        }

        _table16 = new int[256];
        for (int i = 0; i < 256; i++) {
            int crc = 0;
            int c = i << 8;

            for (int j = 0; j < 8; j++) {
                if (((crc ^ c) & 0x8000) != 0)
                    crc = (crc << 1) ^ CRC16_POLYNOMIAL;
                else
                    crc = crc << 1;

                c <<= 1;
                crc = crc & 0xFFFF;
            }

            _table16[i] = crc;
        }
    }

    /***
     * A 32-bit CRC implementation in Java.
     * @param bytes The byte stream over which to calculate the CRC.
     * @return The CRC as a long.
     */
    public static long getCRC32(byte[] bytes) {
        long crc = 0xffffffffL;

        for (int i = 0; i < bytes.length; i++) {
            long temp1 = (crc >> 8) & 0xFFFFFF;
            long temp2 = _table32[(int)((crc ^ bytes[i]) & 0xFF)];
            crc = temp1 ^ temp2;
        }
        return crc;
    }

    /**
     * @remarks Compute the CRC-16 value over the first bCount bytes
     * @param b - Bytes over which the CRC16 value is evaluated
     * @param bCount - Number of bytes in the byte stream
     * @return CRC-16 checksum for the specified bytes
     */
    public static int getCRC16(byte[] b, int bCount) {
        int crc = 0xFFFF;
        for (int i = 0; i < bCount; i++) {
            int i2 = (crc >> 8 ^ b[i]) & 0xFF;
            int d2 = _table16[i2];
            int u = (crc << 8) ^ d2;  // 32bit!
            crc = u & 0x0000FFFF;
        } // for
        return crc & 0xFFFF;
    } // getCRC16()

} // class
