/*
 * Second-level category entry holding its child sub-categories and a name3 string.
 */
package com.melleno.android.bean;

import java.util.List;

/**
 * 分类二
 */
public class CategoryItem2 extends BaseItemInfo {

    public List<CategorySubBean> children;
    public String name3;

}
