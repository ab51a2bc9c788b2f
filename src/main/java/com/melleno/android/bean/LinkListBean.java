/*
 * Content response extended with a list of links and a string-to-string extras map.
 */
package com.melleno.android.bean;

import java.util.List;
import java.util.Map;

public class LinkListBean extends ContentBean {
    public List<LinkItem> links;
    public Map<String, String> extras;
}
