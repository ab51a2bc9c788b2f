/*
 * Builds one row per pinned post from a list of NoteItem2 entries; each row is inflated from
 * item_nurse_detail_top and opens the topic detail screen when clicked.
 */
package com.melleno.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.bean.NoteItem2;
import com.melleno.android.utils.ActivityNavigator;

import java.util.List;

/**
 * 护士圈置顶
 */

public class MyNurseTopLinearLayout extends LinearLayout {

    public MyNurseTopLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<NoteItem2> data) {
        // Old rows are removed first, so each call replaces the whole list, and a null list leaves
        // the layout empty.
        removeAllViews();

        if (data == null) {
            return;
        }

        for (NoteItem2 item : data) {
            addView(createItemView(item));
        }
    }

    private View createItemView(final NoteItem2 item) {
        // Inflating with this layout as parent but attachToRoot false gives the row this layout's
        // LayoutParams; setData then adds the row itself.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_nurse_detail_top, this, false);
        TextView tag = v.findViewById(R.id.item_nurse_detail_top_tag_tv);//置顶显示
        TextView title = v.findViewById(R.id.item_nurse_detail_top_title_tv);
        title.setText(item.summary);
        // An empty or null tag shows the default label "置顶".
        tag.setText(TextUtils.isEmpty(item.tag) ? "置顶" : item.tag);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is final so the listener can capture it; imageUrl and extra are passed to
                // the navigator together with request code 78.
                ActivityNavigator.openTopicDetailForResult(getContext(), item.imageUrl, item.extra, 78);
            }
        });
        return v;
    }
}
