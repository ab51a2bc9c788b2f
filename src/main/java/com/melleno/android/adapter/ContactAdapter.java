/*
 * Shows a selectable list of users, one Comment2 per row, with name, verify icon, avatar, number
 * and a prefix, label and specialty line. A tap on the action button sends the ProgressListener a
 * request for the inverted selected flag, but the bean isn't changed at that point. toggleItem
 * flips the flag and redraws every row. A tap elsewhere on the row opens the user's personal
 * detail page.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melleno.android.adapter.base.BaseUserInfoViewHolder;
import com.melleno.android.bean.Comment2;
import com.melleno.android.listener.ProgressListener;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.utils.ProfileViewUtils;
import com.melleno.android.utils.ToastUtils;

/**
 * 联系人适配器
 */
public class ContactAdapter extends BaseRecyclerAdapter {

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return createHolder(view,viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, Object item, int position) {
        bindItem((ContactViewHolder)viewHolder, (Comment2) item,position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder viewHolder) {
        setClickListeners((ContactViewHolder) viewHolder);
    }

    /**
     * May be null; button taps then do nothing, while row taps still open the detail page.
     */
    private ProgressListener selectListener;

    public ContactAdapter(Context context, ProgressListener selectListener) {
        super(context);
        this.selectListener = selectListener;
    }

    @Override
    public int getLayoutId(int position) {
        return BaseUserInfoViewHolder.getLayoutResId();
    }

    public ContactViewHolder createHolder(View itemView, int viewType) {
        return new ContactViewHolder(itemView);
    }

    public void setClickListeners(final ContactViewHolder holder) {
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    int pos = getDataPosition(holder);
                    Comment2 user = (Comment2) getItem(pos);
                    if (user != null) {
                        // Sends the requested state, !user.selected; the flag itself changes only
                        // through toggleItem.
                        selectListener.onUserToggled(user.userId, pos, !user.selected);
                    }
                }
            }
        });
        //进入个人详情页
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when the tap happens so a recycled holder reports its current row.
                int pos = getDataPosition(holder);
                Comment2 user = (Comment2) getItem(pos);
                if (user != null) {
                    ActivityNavigator.openPersonalDetail(context, user.userId);
                }
            }
        });
    }

    public void bindItem(ContactViewHolder holder, Comment2 comment2, int position) {
        holder.bindData(comment2, position);
    }

    public void toggleItem(int position) {
        Comment2 user = (Comment2) getItem(position);
        if (user != null) {
            user.selected = !user.selected;
            // Redraws every row, not only the toggled one.
            notifyDataSetChanged();
        }
    }

    class ContactViewHolder extends BaseUserInfoViewHolder {

        public ContactViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Object item, int position) {
            Comment2 user = (Comment2) item;
            userNameView.setName(user.userName);
            userNameView.setVerifyIcon(user.verified);
            //按选中状态更新按钮
            ToastUtils.updateSelectButton(context, user.selected, actionButton);
            ImageLoader.loadUserIcon(avatarView, user.avatarUrl);

            //显示号码
            ProfileViewUtils.setNoteNumberText(idView, user.noteNumber);
            // Hidden on each bind before setTextWithPrefix fills it, so a recycled row starts from
            // the same state.
            descView.setVisibility(View.GONE);
            //显示 label & specialty
            ProfileViewUtils.setTextWithPrefix(descView, user.prefix, user.label, user.specialty);
        }
    }
}
