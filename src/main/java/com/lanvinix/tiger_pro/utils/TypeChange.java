/*
 * Byte conversions shared by the message beans and Client. Every multi-byte number on the wire is
 * little-endian (lowest byte first), both for the 2-byte shorts and the 4-byte ints. A 4-byte flag
 * group holds 32 per-channel flags, flag i being bit i of that little-endian int, which
 * getBooleanArray expands into one 0 or 1 byte per channel. format and getReverseStr shape the
 * per-byte bit strings that DeviceParamData.getItem builds.
 */
package com.lanvinix.tiger_pro.utils;

public class TypeChange {

    /*4字节转int*/
    public static int byteToint(byte[] bytes) {
        return bytesToInt(bytes, 0);
    }

    /*从offset处读取4字节int*/
    public static int bytesToInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF)
                | ((bytes[offset + 1] & 0xFF) << 8)
                | ((bytes[offset + 2] & 0xFF) << 16)
                | ((bytes[offset + 3] & 0xFF) << 24);
    }

    /*int转4字节*/
    public static byte[] intToByte(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /*short转2字节*/
    public static byte[] shortTobyte(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    /*2字节转short*/
    public static short byteToshort(byte[] bytes) {
        return (short) ((bytes[0] & 0xFF) | ((bytes[1] & 0xFF) << 8));
    }

    /**
     * Expands a 4-byte flag group into 32 flags of 0 or 1, flag i from bit i%8 of byte i/8.
     */
    public static byte[] getBooleanArray(byte[] bytes) {
        byte[] flags = new byte[bytes.length * 8];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = (byte) ((bytes[i / 8] >> (i % 8)) & 1);
        }
        return flags;
    }

    /**
     * Gives the last 8 characters of a binary string, left-padded with '0' when it is shorter, so
     * Integer.toBinaryString of a negative byte keeps only that byte's bits.
     */
    public static String format(String binary) {
        StringBuilder sb = new StringBuilder(binary);
        while (sb.length() < 8) {
            sb.insert(0, '0');
        }
        return sb.substring(sb.length() - 8);
    }

    /*字符串反转*/
    public static String getReverseStr(String str) {
        return new StringBuilder(str).reverse().toString();
    }
}
