/*
 * Builds the options Bundle for starting an activity with shared-element scene transitions, either
 * from one view and its transition name or from parallel arrays of views and names. Both methods
 * return null on devices older than Lollipop, and the array version also returns null on unusable
 * input.
 */
package com.melleno.android.utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import com.common.util.ContextUtil;

public class ActivityTransitionHelper {

	/**
	 * 构造用于页面跳转过渡动画的bundle(5.0以上可用，否则返回空)
	 */
	public static Bundle makeTransitionBundle(Context context, View fromView,
			String fromName) {
		if (ContextUtil.isLollipopOrLater()) {
			// The cast means context must be an Activity; any other Context throws
			// ClassCastException here.
			return ActivityOptions.makeSceneTransitionAnimation(
					(Activity) context, fromView, fromName).toBundle();
		}

		return null;
	}

	/**
	 * 构造用于页面跳转过渡动画的bundle(5.0以上可用，否则返回空)
	 */
	public static Bundle makeTransitionBundles(Context context,
			View[] fromViews, String[] fromViewsNames) {
		// Null arrays, or arrays of different lengths, fall through to null instead of pairing
		// views with the wrong names.
		if (ContextUtil.isLollipopOrLater() && fromViews != null
				&& fromViewsNames != null
				&& fromViews.length == fromViewsNames.length) {
			Pair<View, String>[] pairs = new Pair[fromViews.length];
			for (int i = 0; i < pairs.length; i++) {
				pairs[i] = Pair.create(fromViews[i], fromViewsNames[i]);
			}

			return ActivityOptions.makeSceneTransitionAnimation(
					(Activity) context, pairs).toBundle();
		}

		return null;
	}
}
