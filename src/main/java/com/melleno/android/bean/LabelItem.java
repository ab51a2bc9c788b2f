/*
 * Label node pairing a label string with display text and a hint.
 */
package com.melleno.android.bean;

/**
 * 标签节点
 */
public class LabelItem {

    public String label;
    public CharSequence text;

    public String hint;


}
