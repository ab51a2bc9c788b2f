package com.melleno.android.listener;

import com.melleno.android.bean.CategorySubBean;

/**
 * A channel or a sub channel was chosen.
 */
public interface CategoryListener {

    /**
     * Sub channels pass the bean; top channels pass only a position.
     */
    void onSubCategorySelected(CategorySubBean category);

    void onCategorySelected(int position);
}
