/*
 * Plain holder for an id/name pair and a key/value pair of strings.
 */
package com.melleno.android.bean;

public class KeyValuePair {
    public String id;
    public String name;

    public String key;
    public String value;
}
