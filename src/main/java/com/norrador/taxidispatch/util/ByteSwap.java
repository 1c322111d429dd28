package com.norrador.taxidispatch.util;

/**
 * Byte helpers for the binary packets (UDP, meter, VeriFone, ViVOtech).
 * Multi-byte values are big-endian: the high byte comes first.
 */
public final class ByteSwap {

    private ByteSwap() {
    }

    /**
     * Returns the low byte of an int.
     */
    public static byte intToByte(int value) {
        return (byte)(value & 0xFF);
    }

    /**
     * Writes the low 4 bytes of a value at the given offset.
     */
    public static void writeInt(byte[] data, int offset, long value) {
        data[offset] = intToByte((int)(value >> 24));
        data[offset + 1] = intToByte((int)(value >> 16));
        data[offset + 2] = intToByte((int)(value >> 8));
        data[offset + 3] = intToByte((int)value);
    }

    /**
     * Writes the low 2 bytes of a value at the given offset.
     */
    public static void writeShort(byte[] data, int offset, int value) {
        data[offset] = intToByte(value >> 8);
        data[offset + 1] = intToByte(value);
    }

    /**
     * Reads 2 bytes at the given offset.
     */
    public static short readShort(byte[] data, int offset) {
        return (short)(((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF));
    }

    /**
     * Reads 4 bytes at the given offset as an unsigned value.
     */
    public static long readUnsignedInt(byte[] data, int offset) {
        return ((long)(data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }

    /**
     * Parses a hexadecimal string ("1A2B"); an empty or bad string gives 0.
     */
    public static int convertHexStrToInt(String hex) {
        try {
            return (int)Long.parseLong(hex.trim(), 16);
        }
        catch (Exception e) {
            return 0;
        }
    }

    /**
     * Packs the decimal digits of a value into BCD, two digits a byte, high digits first
     * (an odd count gets a leading zero digit).
     */
    public static byte[] longToBCD(long value) {
        String digits = Long.toString(value);
        if ((digits.length() % 2) != 0)
            digits = "0" + digits;

        byte[] bcd = new byte[digits.length() / 2];
        for (int i = 0; i < bcd.length; i++)
            bcd[i] = (byte)(((digits.charAt(2 * i) - '0') << 4) | (digits.charAt(2 * i + 1) - '0'));
        return bcd;
    }
}
