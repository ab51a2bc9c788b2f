/*
 * Strips text down to one class of characters with String.replaceAll; a null argument throws
 * NullPointerException.
 */
package com.melleno.android.utils;

public class UrlUtils {

    public static String extractDigits(String text) {
        return text.replaceAll("[^(0-9)]", "");

    }

    public static String extractLetters(String text) {
        return text.replaceAll("[^(A-Za-z)]", "");
    }

    public static String extractChinese(String text) {
        return text.replaceAll("[^(\\u4e00-\\u9fa5)]", "");
    }

    /**
     * Keeps ASCII letters, digits and characters from U+4E00 to U+9FA5.
     */
    public static String extractAlphanumeric(String text) {
        return text.replaceAll("[^(a-zA-Z0-9\\u4e00-\\u9fa5" + ")]","");
    }

    /**
     * The number of a "tel:" link.
     */
    public static String extractTelNumber(String url) {
        // Keeps only the digits of the URL, so the letters of "tel:" and separators such as '-' or
        // spaces are dropped.
        return extractDigits(url);
    }

    public static String extractTel(String url) {
        return extractDigits(url);
    }

    public static String extractPhoneNumber(String url) {
        return extractDigits(url);
    }
}
