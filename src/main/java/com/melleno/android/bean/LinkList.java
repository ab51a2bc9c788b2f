package com.melleno.android.bean;

import java.util.List;

/**
 * 链接列表
 */
public class LinkList extends ContentBean {

    public List<LinkInfo> links;

}
