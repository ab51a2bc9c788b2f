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
        c.a.a.a.b_2 format = new c.a.a.a.b_2();
        format.a(c.a.a.a.a_2.b);
        format.a(c.a.a.a.c_2.c);
        format.a(c.a.a.a.d_2.c);
        char[] input = chinese.trim().toCharArray();
        StringBuffer output = new StringBuffer("");
        try {
            for (int i = 0; i < input.length; i++) {
                if (Character
                        .toString(input[i]).matches(
                                "[\\u4E00-\\u9FA5]+")) {
                    String[] temp = c.a.a.e_2.a(input[i], format);
                    output.append(temp[0]);
                    output.append(" ");
                } else {
                    output.append(Character.toString(input[i]).toUpperCase());
                }
            }
        } catch (c.a.a.a.a.a_2 e) {
            e.printStackTrace();
        }
        String result = output.toString();
        return result.length() > 0 ? result.substring(0, 1) : result;
    }

    public static boolean isEnglishLetter(String letter) {
        if (TextUtils.isEmpty(letter)) {
            return false;
        }
        //本地化简单判断即可
        return letter.matches("[a-zA-Z]");
    }
}
