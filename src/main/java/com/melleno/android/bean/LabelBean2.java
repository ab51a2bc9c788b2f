/*
 * Response carrying a single label string and its value.
 */
package com.melleno.android.bean;

public class LabelBean2 extends BaseResponse {
    public String label;
    public String value;
}
