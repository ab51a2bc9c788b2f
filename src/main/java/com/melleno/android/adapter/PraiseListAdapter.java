/*
 * Lists users who liked something. Each row shows an avatar loaded through
 * ImageLoader.loadGreyImage, a nickname and a divider, and tapping a row opens that user's
 * personal page. BaseRecyclerAdapter calls createViewHolder, initListeners and the untyped
 * bindItem. That bindItem casts to PraiseListViewHolder and UserInfo before the typed overload
 * decides the divider.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.UserInfo;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.view.CircleImageView;

public class PraiseListAdapter extends BaseRecyclerAdapter {

    public PraiseListAdapter(Context context) {
        super(context);
    }

    class PraiseListViewHolder extends BaseViewHolder<UserInfo> {
        public CircleImageView iconView;
        public TextView nameText;
        public View lineView;

        public PraiseListViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View view) {
            iconView = findView(R.id.item_praise_list_icon);
            nameText = findView(R.id.item_praise_list_name);
            lineView = findView(R.id.item_praise_list_line);
        }

        @Override
        public void bindData(UserInfo item, int position) {
            ImageLoader.loadGreyImage(iconView, item.avatarUrl);
            nameText.setText(item.nickname);
        }

    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindItem((PraiseListViewHolder) holder, (UserInfo) item, position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder holder) {
        bindClickListener((PraiseListViewHolder) holder);
    }

    @Override
    public PraiseListViewHolder createViewHolder(View itemView, int viewType) {
        return new PraiseListViewHolder(itemView);
    }

    /**
     * The data position is read at click time rather than captured, so a rebound holder still maps
     * to the right user. A null item is ignored.
     */
    public void bindClickListener(final PraiseListViewHolder holder) {
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo item = (UserInfo) getItem(getDataPosition(holder));
                if (item != null) {
                    ActivityNavigator.openPersonalDetail(context, item.accountId);
                }
            }
        });
    }

    /**
     * Visibility is set in both branches because RecyclerView reuses holders. With five users,
     * only position 4 hides its divider.
     */
    public void bindItem(PraiseListViewHolder holder, UserInfo item, int position) {
        if (position == data.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        holder.bindData(item, position);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_praise_list;
    }

}
