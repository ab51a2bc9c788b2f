/*
 * Turns URLs inside plain text into clickable TagSpan spans. createLinkClickListener returns a
 * listener that passes any clicked, non-empty link to ActivityNavigator.openWebCommon. linkify
 * collects every regex match, then replaces each occurrence in a SpannableStringBuilder with a
 * span that reports the URL to the given listener.
 */
package com.melleno.android.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.melleno.android.at.TagSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkifyUtil {

    public static TagSpan.OnTagClickListener<String> createLinkClickListener(final Context context) {
        return new TagSpan.OnTagClickListener<String>() {
            @Override
            public void onTagClick(String link) {
                if (!TextUtils.isEmpty(link)) {
                    ActivityNavigator.openWebCommon(context, null, link);
                }
            }
        };
    }

    public static SpannableStringBuilder linkify(String content, int color, TagSpan.OnTagClickListener<String> listener) {
        SpannableStringBuilder text = null;

        // Without a listener, or when the text has no URL, the method returns null rather than the
        // plain text, so callers need their own fallback.
        if (listener != null) {
            // The scheme is optional but "://" is required, so a bare host name is not matched. A
            // match runs up to the next whitespace, so trailing punctuation becomes part of the
            // link.
            Pattern pattern = Pattern.compile("((https|http|ftp|rtsp|mms)?://)[^\\s]+");
            Matcher matcher = pattern.matcher(content);
            List<String> results = new ArrayList<String>();

            while (matcher.find()) {
                String url = matcher.group();
                results.add(url);
            }

            if (!results.isEmpty()) {
                text = new SpannableStringBuilder(content);
                int start = 0;
                String sourceStr = content.toString();
                for (String url : results) {
                    SpannableString span = null;
                    // Searching on from the end of the previous replacement maps repeated URLs to
                    // successive occurrences, in the order find() returned them.
                    start = sourceStr.indexOf(url, start);
                    span = TagSpan.createSpan(
                                    color,
                                    url,
                                    url,
                                    listener
                    );
                    // The delete covers span.length() characters from start, so it removes exactly
                    // the URL only when the span's text is as long as the URL.
                    int len = span.length() + start;
                    text.delete(start, len);
                    text.insert(start, span);
                    start += span.length();
                }
            }
        }

        return text;
    }
}
