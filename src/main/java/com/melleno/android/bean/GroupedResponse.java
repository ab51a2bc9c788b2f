/*
 * Content response holding a title and a list of item groups.
 */
package com.melleno.android.bean;

import java.util.List;

public class GroupedResponse extends ContentBean {
    public String title;
    public List<ItemGroup> groups;
}
