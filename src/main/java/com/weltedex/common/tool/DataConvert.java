package com.weltedex.common.tool;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Byte conversions used by the CSV import and export: binary column values travel as hex text.
 */
public class DataConvert {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** Two upper-case hex digits per byte; null gives null. */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[2 * i] = HEX[(bytes[i] >> 4) & 0x0F];
            chars[2 * i + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    /** The inverse of bytesToHexString; either case is read. Null gives null. */
    public static byte[] hexStringToByte(String hex) {
        if (hex == null) {
            return null;
        }
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("hex text of odd length: " + hex.length());
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not a hex digit at " + (2 * i) + ": " + hex);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    public static InputStream byteTOInputStream(byte[] bytes) {
        return new ByteArrayInputStream(bytes);
    }

    public static byte[] fileToBytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
