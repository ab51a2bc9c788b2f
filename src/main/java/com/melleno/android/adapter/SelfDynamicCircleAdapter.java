/*
 * Shows CircleItem names and can append one fixed entry whose id and circleId are both NO_ID. Code
 * reading the list can use those ids to tell the entry apart from real circles.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.CommonViewHolder;
import com.melleno.android.bean.CircleItem;

import java.util.ArrayList;
import java.util.List;

public class SelfDynamicCircleAdapter extends BaseListAdapter<CircleItem> {

    public static final String NO_ID = "-1";

    public SelfDynamicCircleAdapter(Context context, List<CircleItem> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void bindView(CommonViewHolder holder, CircleItem model, int position) {
        TextView textTv = holder.findView(R.id.item_nurse_circle_text_tv);
        textTv.setText(model.name);
    }

    /**
     * The entry is added to the end of the passed list itself, and that list is then set as the
     * items. A null argument yields a list holding only the fixed entry.
     */
    public void addSelfDynamicItem(List<CircleItem> datas) {
        datas = null == datas ? new ArrayList<CircleItem>() : datas;
        datas.add(createSelfDynamicItem());
        setItems(datas);
    }

    private CircleItem createSelfDynamicItem() {
        CircleItem item = new CircleItem();
        item.name = "自己的动态";
        item.id = NO_ID;
        // PublishTopicFragment tells this entry apart by its circleId
        item.circleId = NO_ID;
        return item;
    }
}
