/*
 * Response bean carrying a title, an icon URL and two CategorySubBean lists, categories and
 * subCategories.
 */
package com.melleno.android.bean;

import java.util.List;

public class CategoryResult extends BaseResponse {

    public List<CategorySubBean> categories;
    public String title;
    public String iconUrl;
    public List<CategorySubBean> subCategories;

}
