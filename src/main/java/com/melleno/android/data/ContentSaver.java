package com.melleno.android.data;

import android.content.Context;
import android.text.TextUtils;

import com.common.util.ListUtil;
import com.melleno.android.bean.TextContent;
import com.melleno.android.utils.ActivityNavigator;

public class ContentSaver {
	public static boolean saveIfValid(Context context, TextContent content) {
		boolean saved = false;
		// Valid means non-null, non-empty text and at least one image URL; only then is the
		// credits screen opened, and true is returned.
		if (content != null && !TextUtils.isEmpty(content.rawText) && ListUtil.isNotEmpty(content.imageUrls)) {
			saved = true;
			ActivityNavigator.openCreditsShow(context, content);
		}
		return saved;
	}

	/**
	 * Opens the credits screen for a valid content, like saveIfValid, when the result isn't needed.
	 */
	public static void save(Context context, TextContent content) {
		saveIfValid(context, content);
	}
}
