/*
 * Shows a column of single-select tags, one TextView per item, each holding its item in the view
 * tag. setData rebuilds the children and selects the first item at once, which already notifies
 * the listener. A tap moves the highlight and notifies; tapping the tag that is already selected
 * does nothing.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.bean.BaseItemInfo;

import java.util.List;

public class LeftTagSelectListView extends LinearLayout {

    /**
     * Must be set before setData to receive the automatic first selection.
     */
    private TagSelectListener listener;
    /**
     * The highlighted tag, whose colours are restored when another tag is chosen.
     */
    private TextView selectedView;


    public LeftTagSelectListView(Context context) {
        this(context, null);
    }

    public LeftTagSelectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {


    }


    View.OnClickListener tagClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            selectTag((TextView) v);
        }
    };


    private TextView createTagView(BaseItemInfo info) {
        // Inflated without a parent; addView later supplies layout params. Other tags keep the
        // layout's own colours until first deselected.
        TextView tagView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_two_list_left, null);
        // The label comes from the item's code field.
        tagView.setText(info.code);
        tagView.setTag(info);
        tagView.setOnClickListener(tagClickListener);
        return tagView;
    }

    public void setData(List<? extends BaseItemInfo> list) {
        // A null or empty list leaves no children and fires no callback.
        removeAllViews();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                TextView tv = createTagView(list.get(i));
                // The first tag is highlighted and reported before it is added, so the listener
                // runs during setData.
                if (i == 0) {
                    setFirstSelectView(tv);
                }
                this.addView(tv);
            }
        }
    }

    private void setFirstSelectView(TextView selectedView) {
        setSelectColor(selectedView);
        this.selectedView = selectedView;
        BaseItemInfo baseItemInfo = (BaseItemInfo) selectedView.getTag();
        notifySelected(baseItemInfo);
    }

    /**
     * Restores the old tag's colours, highlights the new tag, notifies the listener, and only then
     * stores the new tag.
     */
    private void selectTag(TextView tagView) {
        if (selectedView != null) {
            if (selectedView == tagView) {
                return;
            }
        }
        if (selectedView != null) {
            setNoSelectColor(selectedView);
        }
        setSelectColor(tagView);
        notifySelected((BaseItemInfo) tagView.getTag());
        selectedView = tagView;
    }

    public void setSelectColor(TextView tagView) {
        tagView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        tagView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
    }

    public void setNoSelectColor(TextView tagView) {
        // The unselected look; only tags that were once selected get it, through selectTag.
        tagView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.common_bg));
        tagView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_light));
    }

    private void notifySelected(BaseItemInfo baseItemInfo) {
        if (listener != null) {
            listener.onTagSelected(baseItemInfo);
        }
    }

    public void setOnLeftTagSelectListener(TagSelectListener listener) {
        this.listener = listener;
    }

    public interface TagSelectListener {
        void onTagSelected(BaseItemInfo baseItemInfo);
    }
}
