/*
 * Lists replies to a topic, each showing a date, a title, text and at most one image, taken from
 * the first entry. Tapping a row opens the topic detail using the item's subtitle. The holder is
 * static, so it reaches no adapter state and draws only from the item it is given.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.ExamPaper;
import com.melleno.android.utils.ActivityNavigator;

/**
 * 话题回复列表
 */
public class TalkReplyAdapter extends BaseRecyclerAdapter<ExamPaper, TalkReplyAdapter.ReplyViewHolder> {

    public TalkReplyAdapter(Context context) {
        super(context);
    }

    @Override
    public ReplyViewHolder createViewHolder(View rootView, int viewType) {
        return new ReplyViewHolder(rootView);
    }

    @Override
    public void initListeners(final ReplyViewHolder holder) {
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is resolved at click time, so a rebound holder opens the reply it
                // currently shows, and a missing item does nothing.
                ExamPaper item = getItem(getDataPosition(holder));
                if (null != item) {  // 弹出详情页

                    ActivityNavigator.openTopicDetail(context, item.subtitle);
                }
            }
        });
    }

    @Override
    public void bindItem(ReplyViewHolder holder, ExamPaper item, int position) {
        holder.bindData(item, position);
    }

    @Override
    public int getLayoutId(int itemViewType) {
        return R.layout.item_talk_reply;
    }

    static class ReplyViewHolder extends BaseViewHolder<ExamPaper> {
        public TextView time;
        public TextView title, content;

        public ImageView image;


        public ReplyViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void initViews(View rootView) {
            time = findView(R.id.item_talk_reply_time);
            title = findView(R.id.item_talk_reply_title);
            content = (TextView) findView(R.id.item_talk_reply_content);
            image = findView(R.id.item_talk_reply_img);
            // Hidden at creation. bindData then decides visibility for each item.
            image.setVisibility(View.GONE);
        }


        @Override
        public void bindData(ExamPaper item, int position) {
            time.setText(item.date);
            title.setText(item.title);
            // The old drawable is cleared first, so a recycled holder does not keep showing the
            // previous reply's image.
            image.setImageDrawable(null);

            // The body text is taken from the item's coverUrl field.
            content.setText(item.coverUrl);

            // Only the first entry's image is loaded. With no entries the image is set to GONE, so
            // rows without pictures reserve no space for it.
            if (ListUtil.isNotEmpty(item.entries)) {
                image.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(image, item.entries.get(0).imageUrl);
            } else {
                image.setVisibility(View.GONE);

            }
        }
    }

}
