/*
 * BaseItemInfo that also holds its child items as a list.
 */
package com.melleno.android.bean;

import java.util.List;

public class ItemGroup extends BaseItemInfo {
    public List<Item> items;
}
