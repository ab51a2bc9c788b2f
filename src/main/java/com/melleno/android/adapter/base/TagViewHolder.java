/*
 * Holds one category tag chip that shows the bean's code on an outline or solid rounded
 * background. It takes part in drag handling through DragStateHolder.
 */
package com.melleno.android.adapter.base;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.bean.CategorySubBean;
import com.melleno.android.drag.DragStateHolder;

public class TagViewHolder extends BaseViewHolder<CategorySubBean> implements DragStateHolder {

    public TextView deleteView;
    public TextView contentView;

    public TagViewHolder(View rootView) {
        super(rootView);
    }

    @Override
    public void initViews(View rootView) {
        deleteView = findView(R.id.item_channel_tag_delete);
        contentView = findView(R.id.item_channel_tag_content);

        // INVISIBLE, not GONE, so the delete mark keeps its space and the chip doesn't change size
        // if the mark is shown later.
        deleteView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void bindData(CategorySubBean bean, int position) {
        // Stores the bean on the root view, so code holding only the view can read the item back.
        rootView.setTag(bean);
        contentView.setText(bean.code);
        // type -1 gets the stroke (outline) background and any other type the solid one. Both
        // branches set it, so a reused chip never keeps the last item's style.
        if (bean.type == -1) {
            setBackgroundRes(R.drawable.bg_grey_light_stroke_corner_20dp_shape);
        } else {
            setBackgroundRes(R.drawable.bg_grey_light_solid_corner_20dp_shape);
        }
    }

    private void setBackgroundRes(@DrawableRes int resId) {
        rootView.setBackgroundResource(resId);
    }

    @Override
    public void onSelectedStateChanged(int state) {

    }

    @Override
    public void onClearState() {

    }
}
