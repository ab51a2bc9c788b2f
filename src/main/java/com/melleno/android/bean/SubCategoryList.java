/*
 * Response holding a title and a list of CategorySubBean items.
 */
package com.melleno.android.bean;

import java.util.List;

public class SubCategoryList extends BaseResponse {

    public List<CategorySubBean> items;
    public String title;


}
