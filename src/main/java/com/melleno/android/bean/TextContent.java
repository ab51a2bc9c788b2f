/*
 * Text holder carrying raw and processed text, a spannable form, image URLs and an index.
 */
package com.melleno.android.bean;

import android.text.SpannableString;

import java.util.List;

public class TextContent {
    public String rawText;
    public String text;
    public List<String> imageUrls;
    public SpannableString spannedText;
    public int index;
}
