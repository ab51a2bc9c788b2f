/*
 * Fills "<hushibiji:amount>" placeholders in a template with keywords, then colours those keywords
 * red at 22dp; highlightKeywords drives the other two methods.
 */
package com.melleno.android.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.melleno.android.log.Logger;

import java.util.List;

public class HighlightUtils {

    public static String replaceAmountText(String source, String replacement) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        // Matched literally by contains and indexOf; it is never used as a regular expression.
        String regex = "<hushibiji:amount>";
        if (source.contains(regex) && source.length() >= regex.length()) {
            StringBuilder con = new StringBuilder(source);
            int fromIndex = 0;
            // Each call replaces only the first placeholder, so highlightKeywords calls this once
            // per keyword: "A <hushibiji:amount> B <hushibiji:amount>" with keywords x and y
            // becomes "A x B y".
            int index = source.indexOf(regex, fromIndex);
            if (index != -1) {
                con.replace(index, index + regex.length(), replacement);
            }
            return con.toString();
        }
        return source;
    }

    /**
     * Returns -1 for a null or empty source; otherwise returns the first index of searchStr, as
     * String.indexOf gives it.
     */
    public static int indexOfText(String source, String searchStr) {
        if (TextUtils.isEmpty(source)) {
            return -1;
        }
        if (source.contains(searchStr) && source.length() >= searchStr.length()) {
            int index = source.indexOf(searchStr);
            return index;
        }
        return -1;
    }

    // Fills the <hushibiji:amount> placeholders with the keywords in turn, then marks each keyword.
    public static SpannableString highlightKeywords(List<String> keywords, String source) {

        String con = source;
        for (int i = 0; i < keywords.size(); i++) {
            String keyword = keywords.get(i);
            con = replaceAmountText(con, keyword);
            Logger.logInfo("info", "con: " + con);
        }
        Logger.logInfo("info", "con last: " + con);

        SpannableString string = new SpannableString(con);
        for (int i = 0; i < keywords.size(); i++) {
            String keyword = keywords.get(i);
            // Marks only the first occurrence of each keyword in the filled text, which may be an
            // earlier copy than the one just inserted.
            int nameIndex = indexOfText(con, keyword);
            if (nameIndex == -1) {
                continue;
            }
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            // The true flag makes 22 a size in density-independent pixels rather than raw pixels.
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(22, true);
            int endIndex = nameIndex + keyword.length();
            string.setSpan(
                    colorSpan,
                    nameIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(
                    absoluteSizeSpan,
                    nameIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return string;
    }
}
