/*
 * A ContentBean result with a root node, a nodes list and paging fields.
 */
package com.melleno.android.bean;

import java.util.List;

public class TreeResultBean extends ContentBean {
    public String nextUrl;
    public String pageKey;
    public boolean showTop;

    public boolean success;

    public String message2;

    public List<TreeNodeBean> nodes;

    public TreeNodeBean root;

}
