/*
 * Base response pairing a NewsItem user with a Comment group.
 */
package com.melleno.android.bean;

public class ExamInfoResponse extends BaseResponse {

	public NewsItem user;

	public Comment group;
}
