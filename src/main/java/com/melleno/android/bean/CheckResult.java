/*
 * Base response carrying a validation flag and a total count.
 */
package com.melleno.android.bean;

public class CheckResult extends BaseResponse {
	
	/**是否校验通过*/
	public boolean valid;
	
	public int total;

}
