package com.melleno.android.bean;

/**
 * 分类列表
 */
public class CategoryListResponse extends ListResponse<CategoryItem> {

}
