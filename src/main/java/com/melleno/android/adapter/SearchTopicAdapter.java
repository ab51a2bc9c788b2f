/*
 * Shows topic results of a site-wide search and picks, for each row, the highlighted summary or
 * title, depending on which fields hold the keyword. setKeyword stores the keyword and a lowercase
 * copy. summary and createdTime are matched against the keyword as given, and tag and status
 * against the lowercase copy. Author data fills the avatar, name, verify mark and hospital, with
 * blanks and a default icon when the author is null. A row tap opens topic detail by the item's
 * title.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.RichTextItem;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.view.CircleImageView;
import com.melleno.android.view.UserNameAndVerifyView;

/**
 * 全站搜索话题
 */
public class SearchTopicAdapter extends BaseRecyclerAdapter {

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return createHolder(view,viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, Object item, int position) {
        bindItem((SearchTopicViewHolder)viewHolder, (RichTextItem) item,position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder viewHolder) {
        setClickListeners((SearchTopicViewHolder) viewHolder);
    }

    private String keyword;
    private String keywordLower;

    public SearchTopicAdapter(Context context) {
        super(context);
    }

    /**
     * Null or empty becomes "", so neither field is ever null; it must be called before rows bind,
     * since bindData passes both to contains.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if (TextUtils.isEmpty(this.keyword)) {
            this.keyword = "";
        }
        this.keywordLower = this.keyword.toLowerCase();
    }

    public SearchTopicViewHolder createHolder(View itemView, int viewType) {
        return new SearchTopicViewHolder(itemView);
    }

    public void setClickListeners(final SearchTopicViewHolder holder) {
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RichTextItem richTextItem = (RichTextItem) getItem(getDataPosition(holder));
                if (richTextItem != null) {
                    // Topic detail is opened with the title, not an id.
                    ActivityNavigator.openTopicDetail(context, richTextItem.title);
                }
            }
        });
    }

    public void bindItem(SearchTopicViewHolder holder, RichTextItem noteDetail, int position) {
        holder.bindData(noteDetail, position);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_search_all_topic;
    }

    class SearchTopicViewHolder extends BaseViewHolder<RichTextItem> {
        public CircleImageView avatarView;
        public UserNameAndVerifyView userNameView;
        public TextView hospitalView;
        public TextView timeView;
        public TextView contentView;

        public SearchTopicViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View v) {
            avatarView = findView(R.id.item_main_img_top_icon);
            userNameView = findView(R.id.layout_user_name_and_verify);
            hospitalView = findView(R.id.item_main_img_top_hospital);
            timeView = findView(R.id.item_main_img_top_timestamp);
            contentView = findView(R.id.item_search_all_topic_tv_content);
        }

        @Override
        public void bindData(RichTextItem noteDetail, int position) {
            // An empty keyword is contained in every string, so with no keyword each row takes
            // this first branch. Example: keyword "ABC" matches a summary "xABCx" or, through the
            // lowercase copy, a tag containing "abc".
            if (noteDetail.summary.contains(keyword) || noteDetail.summary.equals(keyword)
                    || noteDetail.tag.contains(keywordLower) || noteDetail.tag.equals(keywordLower)) {
                // 符合
                contentView.setText(noteDetail.spannedSummary);
            } else if (noteDetail.createdTime.contains(keyword) || noteDetail.createdTime.equals(keyword)
                    || noteDetail.status.contains(keywordLower) || noteDetail.status.equals(keywordLower)) {
                // The keyword is only in createdTime or status, so the highlighted title is shown.
                contentView.setText(noteDetail.spannedTitle);
            } else if (noteDetail.spannedSummary != null) {
                // From here the keyword matched nothing, so the code falls back to the summary,
                // then the title, then empty text.
                contentView.setText(noteDetail.spannedSummary);
            } else if (noteDetail.spannedTitle != null) {
                contentView.setText(noteDetail.spannedTitle);
            } else {
                contentView.setText("");
            }

            // The url field fills the time line.
            timeView.setText(noteDetail.url);
            // The author is null-checked before each of its fields is read.
            if (noteDetail.author != null) {
                ImageLoader.loadUserIcon(avatarView, noteDetail.author.avatarUrl);
                userNameView.setName(noteDetail.author.userName);
                userNameView.setVerifyVisible(noteDetail.author.verified);
                hospitalView.setText(noteDetail.author == null ? "" : noteDetail.author.hospitalName);
            } else {
                userNameView.setName("");
                userNameView.setVerifyVisible(false);
                hospitalView.setText("");
                // The default icon replaces any avatar left from a recycled row.
                avatarView.setImageResource(R.mipmap.ic_user_icon);
            }
        }
    }
}
