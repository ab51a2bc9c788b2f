/*
 * Lists rewards. Each row shows the author's avatar and nickname, the creation time and the amount
 * text of a Reward, and tapping it opens the author's personal page. BaseRecyclerAdapter creates
 * holders through createViewHolder and attaches the click handler through initListeners. It binds
 * through the untyped bindItem, which casts to PraiseQAViewHolder and Reward.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.Reward;
import com.melleno.android.bean.UserInfo;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.view.CircleImageView;

public class PraiseQAListAdapter extends BaseRecyclerAdapter {
    public PraiseQAListAdapter(Context context) {
        super(context);
    }

    /**
     * A static nested holder keeps no reference to the adapter. Its clicks are wired from the
     * adapter in bindHolder.
     */
    static class PraiseQAViewHolder extends BaseViewHolder<Reward> {

        public CircleImageView iconView;
        public TextView creditsText;
        public TextView userNameText;
        public TextView timeText;

        public PraiseQAViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View view) {
            iconView = findView(R.id.item_praise_qa_list_icon);
            creditsText = findView(R.id.item_praise_qa_list_tv_credits);
            userNameText = findView(R.id.item_praise_qa_list_tv_user_name);
            timeText = findView(R.id.item_praise_qa_list_tv_time);
        }

        @Override
        public void bindData(Reward item, int position) {
            // For a reward without an author, only the time and the amount are written.
            if (item.author != null) {
                ImageLoader.loadGreyImage(iconView, item.author.avatarUrl);
                userNameText.setText(item.author.nickname);
            }
            timeText.setText(item.createdTime);
            creditsText.setText(item.amountText);
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindItem((PraiseQAViewHolder) holder, (Reward) item, position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder holder) {
        bindHolder((PraiseQAViewHolder) holder);
    }

    @Override
    public PraiseQAViewHolder createViewHolder(View itemView, int viewType) {
        return new PraiseQAViewHolder(itemView);
    }

    /**
     * The item is looked up by the holder's position at the moment of the click. Nothing opens
     * when the item or its author is null.
     */
    public void bindHolder(final PraiseQAViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Reward item = (Reward) getItem(getDataPosition(holder));
                if (null != item) {
                    UserInfo author = item.author;
                    if (null != author) {
                        ActivityNavigator.openPersonalDetail(context, author.accountId);
                    }

                }
            }
        });
    }

    public void bindItem(PraiseQAViewHolder holder, Reward item, int position) {
        holder.bindData(item, position);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_praise_qa_list;
    }
}
