/*
 * Category response that adds a name and a list of CategoryItem2 sections to BaseResponse.
 */
package com.melleno.android.bean;

import java.util.List;

/**
 * 分类
 */
public class CategoryList extends BaseResponse {

    public String name;
    public List<CategoryItem2> sections;

}
