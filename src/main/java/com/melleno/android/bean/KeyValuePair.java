package com.melleno.android.bean;

/**
 * Plain string key and value.
 */
public class KeyValuePair {
    public String key;
    public String value;
}
