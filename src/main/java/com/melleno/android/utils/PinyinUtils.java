/*
 * Static helpers with no state: one reduces a string to one uppercase initial, turning a leading
 * Chinese character into the first letter of its toneless pinyin with pinyin4j, and one tests
 * whether a string is a single ASCII letter.
 */
package com.melleno.android.utils;

import android.text.TextUtils;

/**
 * 拼音工具
 */
public class PinyinUtils {
    private PinyinUtils() {

    }

    /**
     * 获取字符串的首字母, 汉字取其拼音的首字母
     */
    public static String getPinyinInitial(String chinese) {
        // Uppercase, toneless output with ü kept as one Unicode character.
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_U_UNICODE);
        char[] input = chinese.trim().toCharArray();
        StringBuffer output = new StringBuffer("");
        try {
            for (int i = 0; i < input.length; i++) {
                // Characters in U+4E00–U+9FA5 become their first listed pinyin reading plus a
                // space, others are upper-cased. The whole string is built but only its first
                // character is returned, e.g. "张三" gives "ZHANG SAN " and then "Z", and "abc"
                // gives "A".
                if (Character
                        .toString(input[i]).matches(
                                "[\\u4E00-\\u9FA5]+")) {
                    String[] temp = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(input[i], format);
                    output.append(temp[0]);
                    output.append(" ");
                } else {
                    output.append(Character.toString(input[i]).toUpperCase());
                }
            }
        } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        String result = output.toString();
        // Empty or whitespace-only input yields an empty string; a null argument fails at trim.
        return result.length() > 0 ? result.substring(0, 1) : result;
    }

    /**
     * True only for a string that is exactly one ASCII letter; matches must cover the whole
     * string, so "ab" and "é" give false, as do null and empty.
     */
    public static boolean isEnglishLetter(String letter) {
        if (TextUtils.isEmpty(letter)) {
            return false;
        }
        //本地化简单判断即可
        return letter.matches("[a-zA-Z]");
    }
}
