package com.melleno.android.bean;

/**
 * Answer to a registration step; extraInfo.code 17 asks for an invite id.
 */
public class RegisterResult extends BaseResponse {
}
