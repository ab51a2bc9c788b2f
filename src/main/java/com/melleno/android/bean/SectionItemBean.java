/*
 * A selectable entry with a name, a selected flag and an OrgInfoBean.
 */
package com.melleno.android.bean;

public class SectionItemBean {
    public OrgInfoBean info;
    public String name;
    public boolean selected;
}
