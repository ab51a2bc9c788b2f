/*
 * Text view that finds delimited tags in text, by default #...#, and makes them clickable
 * TagSpans. renderTags gathers every regex match and keeps only the first unless singleTag is
 * false. It replaces each match in place with a styled copy, then enables LinkMovementMethod so
 * taps reach the shared callback. The delimiters, color and callback are read inside renderTags,
 * so they must be set before it is called.
 */
package com.melleno.android.at;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.at.TagSpan.OnTagClickListener;
import com.melleno.android.view.MyNormalTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagTextView extends MyNormalTextView {

	/**
	 * The lazy quantifier stops at the next delimiter, so "#a# and #b#" yields two tags rather
	 * than one.
	 */
	public static final String DEFAULT_TAG_PATTERN = "(#.+?#)";
	private String tagPrefix = "#";
	private String tagSuffix = "#";
	private String tagPattern = DEFAULT_TAG_PATTERN;
	private OnTagClickListener<String> callback;
	private int tagColor = -1;

	public void setCallback(OnTagClickListener<String> callback) {
		this.callback = callback;
	}

	public OnTagClickListener<String> getCallback() {
		return callback;
	}

	public TagTextView(Context context) {
		super(context);
	}

	public TagTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void renderTags(CharSequence text) {
		renderTags(text, true);
	}

	public void renderTags(CharSequence text, boolean singleTag) {
		if (TextUtils.isEmpty(text)) {
			setText("");
			return;
		}
		if (TextUtils.isEmpty(tagPattern)) {
			tagPattern = DEFAULT_TAG_PATTERN;
		}
		Pattern pattern = Pattern.compile(tagPattern);
		Matcher matcher = pattern.matcher(text);
		List<String> tags = new ArrayList<String>();
		while (matcher.find()) {
			String group = matcher.group(1);
			tags.add(group);
		}
		if (tags.isEmpty()) {
			setText(text);
			return;
		}
		List<String> rs;
		if (singleTag && ListUtil.isNotEmpty(tags)) {
			rs = tags.subList(0, 1);
		} else {
			rs = tags;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		String source = text.toString();
		int lastIndex = 0;
		for (String tag : rs) {
			// Searching from lastIndex maps repeated tags to successive occurrences: in "#a# x
			// #a#" the second search starts at 3 and finds 6.
			int index = source.indexOf(tag, lastIndex);
			// The visible text keeps its delimiters. Only the payload passed to the callback has
			// every prefix and suffix removed, so "#a#" gives "a".
			String displayString = tag.replace(tagPrefix, "").replace(
					tagSuffix, "");
			SpannableString span = TagSpan.createSpan(tagColor, tag, displayString,
					getCallback());
			// The span text is the tag itself, so the delete and insert swap equal lengths and
			// later offsets taken from source stay valid.
			builder = builder.delete(index, span.length() + index);
			builder.insert(index, span);
			lastIndex = index + span.length();
		}
		setText(builder);
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	public TagTextView setTagColor(int tagColor) {
		this.tagColor = tagColor;
		return this;
	}

	public void setTagDelimiters(String tagPrefix, String tagSuffix) {
		if (TextUtils.isEmpty(tagPrefix) || TextUtils.isEmpty(tagSuffix)) {
			return;
		}
		this.tagPrefix = tagPrefix;
		this.tagSuffix = tagSuffix;
		// The delimiters go into the pattern as regex text, so any metacharacters in them keep
		// their regex meaning.
		this.tagPattern = "(" + tagPrefix + ".+?" + tagSuffix + ")";
	}

	public static int getTypeface(Context context) {
		return ContextCompat.getColor(context, R.color.blue);
	}

	public static int getWhiteLightColor(Context context) {
		return ContextCompat.getColor(context, R.color.common_color_white_light);
	}
}
