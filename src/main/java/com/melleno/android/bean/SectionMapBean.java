/*
 * A ContentBean holding section items both as a list and as a string-keyed map.
 */
package com.melleno.android.bean;

import java.util.List;
import java.util.Map;

public class SectionMapBean extends ContentBean {

    public List<SectionItemBean> items;
    public Map<String, SectionItemBean> itemMap;
}
