/*
 * A list response of CategoryItem entries, with an extra categories list.
 */
package com.melleno.android.bean;

import java.util.List;

/**
 * 分类列表
 */
public class CategoryListResponse extends ListResponse<CategoryItem> {
    public List<CategoryItem> categories;


}
