/*
 * A list result on ContentBean holding OrgInfoBean entries in notes and items, with counts.
 */
package com.melleno.android.bean;

import java.util.List;

public class OrgListBean extends ContentBean {
    public List<OrgInfoBean> notes;
    public int count;
    public boolean empty;

    public int total;
    public List<OrgInfoBean> items;
}
