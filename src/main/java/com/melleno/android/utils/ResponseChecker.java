package com.melleno.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melleno.android.bean.BaseResponse;

public class ResponseChecker {

	private ResponseChecker() {
	}

	public static boolean isSuccess(BaseResponse response) {
		// Success holds if either pageNumber is 1 or totalCount is 200; a null response is never a
		// success.
		return response != null && (response.pageNumber == 1 || response.totalCount == 200);
	}

	public static boolean isFailure(BaseResponse response) {
		// This is not the negation of isSuccess: pageNumber 1 with totalCount 404 satisfies both.
		return response != null && (response.pageNumber == 0 || response.totalCount != 200);
	}

	public static void showFailureMessage(Context context, BaseResponse response) {
		if (isFailure(response) && !TextUtils.isEmpty(response.message) && context != null) {
			ToastUtils.showToast(context, response.message);
		}
	}
}
