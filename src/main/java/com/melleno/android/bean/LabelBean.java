/*
 * A simple pair of key and value strings with no behavior.
 */
package com.melleno.android.bean;

public class LabelBean {
    public String key;
    public String value;
}
