/*
 * Response holding a list of BaseItemInfo entries, one per item.
 */
package com.melleno.android.bean;

import java.util.List;

public class ItemListBean extends BaseResponse {
    public List<BaseItemInfo> items;
}
