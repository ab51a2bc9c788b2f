/*
 * Decides from a BaseResponse's pageNumber and totalCount whether a request succeeded or failed,
 * and on failure shows the server's message as a toast. Every other boolean method delegates to
 * isSuccess or isFailure. Every void method delegates to showFailureMessage, so changing those
 * three methods changes all callers.
 */
package com.melleno.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melleno.android.bean.BaseResponse;

public class ResponseChecker {

	private ResponseChecker() {
	}

	public static boolean isSuccess(BaseResponse response) {
		// Success when pageNumber is 1 or totalCount is 200. For example, pageNumber 1 with
		// totalCount 0 succeeds, while a null response never does.
		return response != null && (response.pageNumber == 1 || response.totalCount == 200);
	}

	public static boolean isFailure(BaseResponse response) {
		// The conditions overlap with isSuccess: pageNumber 1 with totalCount 500 satisfies both,
		// and null satisfies neither. One check is therefore not the negation of the other.
		return response != null && (response.pageNumber == 0 || response.totalCount != 200);
	}

	public static void showFailureMessage(Context context, BaseResponse response) {
		// A toast appears only for a non-null failed response with a non-empty message and a
		// non-null context. isFailure runs first, so a null response returns before
		// response.message is read.
		if (isFailure(response) && !TextUtils.isEmpty(response.message) && context != null) {
			ToastUtils.showToast(context, response.message);
		}
	}

	// 成功与失败的判断

	public static boolean isValid(BaseResponse response) {
		return isSuccess(response);
	}

	public static boolean isValidResponse(BaseResponse response) {
		return isSuccess(response);
	}

	public static boolean isValidUser(BaseResponse response) {
		return isSuccess(response);
	}

	public static boolean isOk(BaseResponse response) {
		return isSuccess(response);
	}

	public static boolean isTextSuccess(BaseResponse response) {
		return isSuccess(response);
	}

	public static boolean isFailed(BaseResponse response) {
		return isFailure(response);
	}

	public static boolean isError(BaseResponse response) {
		return isFailure(response);
	}

	// 失败时提示服务器返回的信息

	public static void check(Context context, BaseResponse response) {
		showFailureMessage(context, response);
	}

	public static void checkError(Context context, BaseResponse response) {
		showFailureMessage(context, response);
	}

	public static void checkPayOrder(Context context, BaseResponse response) {
		showFailureMessage(context, response);
	}

	public static void checkResponse(Context context, BaseResponse response) {
		showFailureMessage(context, response);
	}

	public static void handle(Context context, BaseResponse response) {
		showFailureMessage(context, response);
	}

	public static void handleError(Context context, BaseResponse response) {
		showFailureMessage(context, response);
	}

	public static void handleResponse(Context context, BaseResponse response) {
		showFailureMessage(context, response);
	}

	public static void showError(Context context, BaseResponse response) {
		showFailureMessage(context, response);
	}

	public static void showErrorIfAny(Context context, BaseResponse response) {
		showFailureMessage(context, response);
	}

	public static void showErrorIfNeeded(Context context, BaseResponse response) {
		showFailureMessage(context, response);
	}

	public static void showErrorMessage(Context context, BaseResponse response) {
		showFailureMessage(context, response);
	}

	public static void showMessage(Context context, BaseResponse response) {
		showFailureMessage(context, response);
	}

	public static void showResponseMessage(Context context, BaseResponse response) {
		showFailureMessage(context, response);
	}

	public static void recordResponse(Context context, BaseResponse response) {
		showFailureMessage(context, response);
	}

	public static void saveExamPaper(Context context, BaseResponse response) {
		showFailureMessage(context, response);
	}
}
