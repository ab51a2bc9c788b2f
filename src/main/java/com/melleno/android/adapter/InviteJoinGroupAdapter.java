/*
 * Turns GroupInvite objects into RecyclerView rows that show the time, group name, admin, member
 * count and the inviter's avatar and name, plus a join button. The button's visibility, enabled
 * state and look come from the invite's statusText and statusEnabled fields. The base adapter
 * calls createViewHolder, initListeners and bindItem, and the typed overloads here cast and
 * forward to InviteJoinGroupViewHolder. A join tap looks up the current data item when it happens
 * and reports that invite's id and position through OnJoinClickListener. markJoined rewrites one
 * invite's status fields in place and refreshes the list, so the next bind redraws its button.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.GroupInvite;
import com.melleno.android.utils.ApplyStatusUtils;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.CircleImageView;

/**
 * Description: InviteJoinGroupAdapter
 */

public class InviteJoinGroupAdapter extends BaseRecyclerAdapter {
    /**
     * Receives join taps: inviteKey is the tapped invite's inviteId, and position is the data
     * position looked up at the moment of the tap.
     */
    public interface OnJoinClickListener {
        public void onJoinClick(String inviteKey, int position);
    }

    /**
     * Set through setOnItemClickListener; while it is null, join taps are ignored before any item
     * lookup happens.
     */
    private OnJoinClickListener listener;
    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return createHolder(itemView, viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindItem((InviteJoinGroupViewHolder)holder, (GroupInvite)item, position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder holder) {
        // The join handler reads the position when tapped rather than capturing one. It therefore
        // stays correct for whatever invite the holder shows later.
        bindClickListener((InviteJoinGroupViewHolder)holder);
    }

    public InviteJoinGroupAdapter(Context context) {
        super(context);
    }

    public InviteJoinGroupViewHolder createHolder(View itemView, int viewType) {
        return new InviteJoinGroupViewHolder(itemView);
    }

    public void bindClickListener(final InviteJoinGroupViewHolder holder) {
        holder.joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Read at click time, so it reflects the holder's current item. When getItem
                    // yields null, the check below drops the tap without calling the listener.
                    int position = getDataPosition(holder);
                    GroupInvite invite = (GroupInvite)getItem(position);
                    if (invite != null) {
                        String key = invite.inviteId;
                        listener.onJoinClick(key, position);
                    }
                }
            }
        });
    }

    public void bindItem(InviteJoinGroupViewHolder holder, GroupInvite invite, int position) {
        holder.bindData(invite, position);
    }

    /**
     * Stores the join-button listener; passing null turns join taps off.
     */
    public void setOnItemClickListener(OnJoinClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the row's views, looked up by resource id in initViews. bindData then writes one
     * GroupInvite into them.
     */
    static class InviteJoinGroupViewHolder extends BaseViewHolder<GroupInvite> {
        public TextView timeView;
        public TextView titleView;
        public TextView adminView;
        public TextView memberCountView;
        public TextView joinButton;
        public CircleImageView userIconView;
        public TextView userNameView;
        public InviteJoinGroupViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View view) {
            timeView = findView(R.id.item_invite_join_group_time);
            titleView  = findView(R.id.item_invite_join_group_title);
            adminView = findView(R.id.item_invite_join_group_admin);
            memberCountView = findView(R.id.item_invite_join_group_member_count);
            joinButton = findView(R.id.item_invite_join_group_btn);
            userIconView = findView(R.id.item_invite_join_group_user_icon);
            userNameView = findView(R.id.item_invite_join_group_user_name);
        }

        @Override
        public void bindData(GroupInvite invite, int position) {
            timeView.setText(invite.time);
            titleView.setText(inviteText(invite.groupName));
            adminView.setText(adminText(invite.adminName));
            memberCountView.setText(memberCountText(invite.memberCount));
            // A null or empty statusText hides the button entirely. Otherwise the button is shown,
            // its enabled flag is set here, and ToastUtils applies the text and styling for that
            // status.
            if (TextUtils.isEmpty(invite.statusText)) {
                joinButton.setVisibility(View.GONE);
            } else {
                joinButton.setVisibility(View.VISIBLE);
                joinButton.setEnabled(invite.statusEnabled);
                ToastUtils.setButtonStatus(context, joinButton, invite.statusText, invite.statusEnabled);
            }
            ImageLoader.loadUserIcon(userIconView, invite.userIcon);
            userNameView.setText(invite.userName);
        }

        private String inviteText(String name) {
            // Tabs separate the fixed prefix from the group name. The same pattern is used for the
            // admin and member-count labels.
            return "邀请您加入小组\t\t" + name;
        }

        private String adminText(String name) {
            return "管理员:\t" + name;
        }

        /**
         * Negative counts are clamped, so a count of -1 is shown the same as 0 members.
         */
        private String memberCountText(int count) {
            if (count < 0) {
                count = 0;
            }
            return "已有成员:\t" + count + "人";
        }

    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_invite_join_group_new;
    }


    /**
     * Sets status to 1, then derives statusEnabled and statusText from it through
     * ApplyStatusUtils, so bindData redraws the button from the new values. It does nothing when
     * the data list is empty or getItem returns null for the position.
     */
    public void markJoined(int position) {
        if (ListUtil.isNotEmpty(data)) {
            GroupInvite invite = (GroupInvite)getItem(position);
            if (invite != null) {
                invite.status = 1;
                invite.statusEnabled = ApplyStatusUtils.isJoinEnabled(invite.status);
                invite.statusText = ApplyStatusUtils.getJoinText(invite.status);
                notifyDataSetChanged();
            }
        }
    }
}
