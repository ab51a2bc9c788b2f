/*
 * Lists users who can be invited to a group and sends invitations through OnInviteListener.
 * invitedMap holds the current group members keyed by user id. It is handed to each holder when
 * its listeners are set up and again on every bind. Rows show members as 小组成员 and other users as
 * 邀请 or 已邀请, depending on canInvite. A button tap stores the row in pendingPosition before calling
 * onInvite. clearPendingInvite later marks that user as invited and redraws only that row.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.melleno.android.adapter.base.BaseUserInfoViewHolder;
import com.melleno.android.bean.Comment2;
import com.melleno.android.bean.GroupUser;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.utils.ProfileViewUtils;
import com.melleno.android.utils.ToastUtils;

import java.util.Map;

/**
 * 邀请成员适配器
 */
public class InviteAdapter extends BaseRecyclerAdapter {

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return createHolder(view,viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, Object item, int position) {
        bindItem((InviteViewHolder)viewHolder,(Comment2) item,position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder viewHolder) {
        setOnItemClickListener((InviteViewHolder) viewHolder);
    }

    /**
     * Holds only the latest invite tap; a second tap before clearPendingInvite replaces it. It
     * starts at 0 until the first tap.
     */
    private int pendingPosition;//标记发起邀请的index
    private OnInviteListener inviteListener;
    /**
     * May be null, in which case no user counts as a member.
     */
    private Map<String, GroupUser> invitedMap;//小组已有成员

    public InviteAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position) {
        return BaseUserInfoViewHolder.getLayoutResId();
    }

    public InviteViewHolder createHolder(View itemView, int viewType) {
        return new InviteViewHolder(itemView);
    }

    public void setInvitedMap(Map<String, GroupUser> invitedMap) {
        this.invitedMap = invitedMap;
    }

    public void setOnItemClickListener(final InviteViewHolder holder) {
        // bindItem hands the holder the current map again, so a later setInvitedMap call reaches
        // holders already made.
        holder.setInvitedMap(invitedMap);
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inviteListener != null) {
                    int pos = getDataPosition(holder);
                    Comment2 user = (Comment2) getItem(pos);
                    if (user == null) return;

                    // Only non-members whose canInvite is true start an invite; taps on members or
                    // on already-invited users make no call.
                    if ((invitedMap == null || invitedMap.get(user.userId) == null) && user.canInvite) {
                        // Stored before the callback so that clearPendingInvite knows which row to
                        // update.
                        pendingPosition = pos;
                        inviteListener.onInvite(user.userId);
                    }
                }
            }
        });

        //进入个人详情页
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Comment2 user = (Comment2) getItem(getDataPosition(holder));
                if (user != null) {
                    ActivityNavigator.openPersonalDetail(context, user.userId);
                }
            }
        });
    }

    public void bindItem(InviteViewHolder holder, Comment2 comment2, int position) {
        holder.setInvitedMap(invitedMap);
        holder.bindData(comment2, position);
    }

    public void clearPendingInvite() {
        // Uses the stored index, not a user id; with no item at that index, nothing changes.
        Comment2 user = (Comment2) getItem(pendingPosition);
        if (user == null) return;
        // With canInvite false, the next bind shows 已邀请 and the tap check above blocks a second
        // invite.
        user.canInvite = false;
        notifyItemChanged(pendingPosition);
    }

    public interface OnInviteListener {
        void onInvite(String userId);
    }

    public void setInviteListener(OnInviteListener inviteListener) {
        this.inviteListener = inviteListener;
    }

    static class InviteViewHolder extends BaseUserInfoViewHolder {
        private Map<String, GroupUser> invitedUsers;

        public InviteViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View v) {
            super.initViews(v);
            // Default label, which bindData overwrites on every bind.
            actionButton.setText("邀请");
        }

        public void setInvitedMap(Map<String, GroupUser> invitedUsers) {
            this.invitedUsers = invitedUsers;
        }

        @Override
        public void bindData(Object item, int position) {
            Comment2 user = (Comment2) item;
            // An empty or null description hides the line; the else branch shows it again when a
            // recycled row gets a user who has one.
            if (TextUtils.isEmpty(user.description)) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
                descView.setText(user.description);
            }
            userNameView.setName(user.userName);
            userNameView.setVerifyIcon(user.verified);
            ImageLoader.loadUserIcon(avatarView, user.avatarUrl);

            //显示号码
            ProfileViewUtils.setNoteNumberText(idView, user.noteNumber);

            // Group membership takes priority over canInvite.
            if (invitedUsers != null && invitedUsers.get(user.userId) != null) {
                ToastUtils.updateActionButton(context, actionButton, "小组成员", false);
            } else {
                ToastUtils.updateActionButton(context, actionButton, user.canInvite ? "邀请" : "已邀请", user.canInvite);
            }
        }
    }
}
