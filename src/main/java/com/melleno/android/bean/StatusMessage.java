/*
 * Plain pair of a numeric code and a message string.
 */
package com.melleno.android.bean;

public class StatusMessage {
    public int code;
    public String message;
}
