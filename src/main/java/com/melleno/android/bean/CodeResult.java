package com.melleno.android.bean;

/**
 * Answer to a verification code request.
 */
public class CodeResult extends BaseResponse {
}
