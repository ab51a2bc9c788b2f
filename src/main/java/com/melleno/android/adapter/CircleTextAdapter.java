/*
 * Shows each CategoryItem's name in a text view of the row layout passed to the constructor.
 * BaseListAdapter supplies the rows and CommonViewHolder looks views up by id, so that layout must
 * contain item_nurse_circle_text_tv.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.CommonViewHolder;
import com.melleno.android.bean.CategoryItem;

import java.util.List;

public class CircleTextAdapter extends BaseListAdapter<CategoryItem> {

    public CircleTextAdapter(Context context, List<CategoryItem> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void bindView(CommonViewHolder holder, CategoryItem model, int position) {
        TextView textTv = holder.findView(R.id.item_nurse_circle_text_tv);
        textTv.setText(model.name);
    }
}
