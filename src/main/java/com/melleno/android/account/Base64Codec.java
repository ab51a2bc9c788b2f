/*
 * Converts between byte arrays and standard Base64 text with '=' padding. encode packs each three
 * input bytes into a 24-bit value and emits four ALPHABET characters, adding a space after every
 * fifteenth full group. decode runs decodeTo into a ByteArrayOutputStream. decodeTo skips blanks
 * and control characters before each four-character group, maps characters back through
 * decodeSextet and writes up to three bytes per group.
 */
package com.melleno.android.account;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Codec {
    /**
     * Indexed by a 6-bit value (0 to 63), so 0 gives 'A', 26 gives 'a' and 62 gives '+'.
     */
    private static final char[] ALPHABET;

    static {
        String s = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        ALPHABET = s.toCharArray();
    }

    public static String encode(byte byteData[]) {
        int len = byteData.length;
        // The capacity is only a starting size; the buffer grows as characters are appended.
        StringBuffer buffer = new StringBuffer(byteData.length * 3 / 2);
        // end is the last index where a full three-byte group can start; for len 5 the loop runs
        // only at i0 0 and leaves two bytes for the padding branches.
        int end = len - 3;
        int i0 = 0;
        int toAppendCnt = 0;
        while (i0 <= end) {
            // Masking with 255 stops sign extension, so a byte 0xFF contributes 255 rather than
            // -1.
            int result32Bit = ((byteData[i0] & 255) << 16) | ((byteData[i0 + 1] & 255) << 8) | ((byteData[i0 + 2]) & 255);
            buffer.append(ALPHABET[(result32Bit >> 18) & 63]);
            buffer.append(ALPHABET[(result32Bit >> 12) & 63]);
            buffer.append(ALPHABET[(result32Bit >> 6) & 63]);
            buffer.append(ALPHABET[result32Bit & 63]);
            i0 += 3;
            // 每 15 组插入一个空格
            if (toAppendCnt++ >= 14) {
                toAppendCnt = 0;
                buffer.append(" ");
            }
        }
        // Two bytes remain: their 16 bits fill three characters and one '=' pads the group. With
        // len 5 the loop leaves i0 at 3, which equals len - 2.
        if (i0 == len - 2) {
            int result32Bit = ((byteData[i0] & 255) << 16) | ((byteData[i0 + 1] & 255) << 8);
            buffer.append(ALPHABET[(result32Bit >> 18) & 63]);
            buffer.append(ALPHABET[(result32Bit >> 12) & 63]);
            buffer.append(ALPHABET[(result32Bit >> 6) & 63]);
            buffer.append("=");
        } else if (i0 == len - 1) {
            int result32Bit = ((byteData[i0] & 255) << 16);
            buffer.append(ALPHABET[(result32Bit >> 18) & 63]);
            buffer.append(ALPHABET[(result32Bit >> 12) & 63]);
            buffer.append("==");
        }
        return buffer.toString();
    }

    /**
     * Inverse of ALPHABET. '=' maps to 0 so that a padded group can still be summed into one
     * value, and any other character outside the alphabet throws a RuntimeException.
     */
    private static int decodeSextet(char c) {
        if (c >= 'A' && c <= 'Z') {
            return (int) (c - 'A');
        }
        if (c >= 'a' && c <= 'z') {
            return 26 + (int) (c - 'a');
        }
        if (c >= '0' && c <= '9') {
            return 26 + 26 + (int) (c - '0');
        }
        if (c == '+') {
            return 62;
        }
        if (c == '/') {
            return 63;
        }
        if (c == '=') {
            return 0;
        }

        throw new RuntimeException("unexpected code: " + c);
    }

    /**
     * An IOException from decodeTo is rethrown as an unchecked RuntimeException, while a failure
     * in close is only printed and the bytes are still returned.
     */
    public static byte[] decode(String s) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            decodeTo(s, byteArrayOutputStream);
        } catch (IOException io) {
            throw new RuntimeException();
        }
        byte[] bytes = byteArrayOutputStream.toByteArray();
        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }
        return bytes;
    }

    private static void decodeTo(String s, OutputStream out) throws IOException {
        int i0 = 0, len = s.length();

        while (true) {
            // Any character at or below ' ' is skipped between groups, including the spaces that
            // encode inserts and any line breaks.
            while (i0 < len && s.charAt(i0) <= ' ') {
                i0++;
            }
            if (i0 == len) {
                break;
            }
            // Four characters are read at once, so a trailing group shorter than four throws
            // StringIndexOutOfBoundsException.
            int tri = (decodeSextet(s.charAt(i0)) << 18) + (decodeSextet(s.charAt(i0 + 1)) << 12) + (decodeSextet(s.charAt(i0 + 2)) << 6) + (decodeSextet(s.charAt(i0 + 3)));

            out.write((tri >> 16) & 255);
            // '=' in the third slot means the group held one byte and '=' in the fourth means two.
            // Either case stops decoding, so anything after the first padded group is ignored.
            if (s.charAt(i0 + 2) == '=') {
                break;
            }
            out.write((tri >> 8) & 255);
            if (s.charAt(i0 + 3) == '=') {
                break;
            }
            out.write(tri & 255);

            i0 += 4;
        }
    }
}
