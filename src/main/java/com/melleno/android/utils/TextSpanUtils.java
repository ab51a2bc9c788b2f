package com.melleno.android.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

/**
 * Builds texts with one part drawn in another colour.
 */
public class TextSpanUtils {

    public static SpannableString createColorText(String text, int color) {
        SpannableString span = new SpannableString(text);
        // text must be non-null and non-empty; a zero-length EXCLUSIVE_EXCLUSIVE span is rejected.
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Colours the first occurrence of part in text; colour 0 hides it, for a tag view drawn on top.
     */
    public static SpannableString createColorTextAt(String text, String part, int color) {
        SpannableString span = new SpannableString(text);
        // A null or empty part leaves the text uncoloured, which also avoids a zero-length span.
        int start = TextUtils.isEmpty(part) ? -1 : text.indexOf(part);
        if (start != -1) {
            span.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Colours the first occurrence of keyword with the colour resource, underlined when asked,
     * so it reads as a link.
     */
    public static SpannableString highlightWithColorRes(Context context, String text, String keyword,
                                                        int colorResId, boolean underline) {
        SpannableString span = createColorTextAt(text, keyword, ContextCompat.getColor(context, colorResId));
        // keyword must not be null here. With underline, it must also be non-empty, since "" is
        // found at 0 and would give a zero-length span.
        int start = text.indexOf(keyword);
        if (underline && start != -1) {
            span.setSpan(new UnderlineSpan(), start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Marks every occurrence of the search keyword in a result title, of any search type.
     */
    public static SpannableString highlightKeyword(int type, String text, String keyword) {
        // Null text gives an empty span rather than an exception.
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return span;
        }
        int from = 0;
        int start;
        while ((start = text.indexOf(keyword, from)) != -1) {
            // The search resumes after each match, so matches never overlap: "aa" in "aaa" marks
            // only the first two characters. Matching is case-sensitive.
            from = start + keyword.length();
            span.setSpan(new ForegroundColorSpan(Color.RED), start, from, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
