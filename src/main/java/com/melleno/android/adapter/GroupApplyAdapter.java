/*
 * Lists group join requests. Each row shows the requester's avatar and name, the group title, a
 * remark, and either agree/refuse buttons or a status text. A button click resolves the row to a
 * Notice through getDataPosition and getItem, then passes the position, the choice, the group id
 * and the requester id to an OnApplyActionListener. Clicking the avatar or the name opens the
 * requester's personal detail page. updateApplyStatus then writes the new status into that Notice
 * and rebinds only its row, where the recomputed canOperate decides whether the buttons remain.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.JoinRequest;
import com.melleno.android.bean.Notice;
import com.melleno.android.bean.UserInfo;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ApplyStatusUtils;
import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.view.CircleImageView;
import com.melleno.android.view.MyNormalTextView;

public class GroupApplyAdapter extends BaseRecyclerAdapter<Notice, GroupApplyAdapter.GroupApplyViewHolder> {

    /**
     * Receives the data index, true for agree or false for refuse, and the ids. userId is an empty
     * string when the notice carries no user.
     */
    public interface OnApplyActionListener {
        void onApplyAction(int position, boolean agreed, String groupId, String userId);
    }

    /**
     * Null until setOnApplyActionListener is called; until then button clicks report nothing.
     */
    private OnApplyActionListener actionListener;

    public GroupApplyAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_group_apply;
    }

    @Override
    public GroupApplyViewHolder createViewHolder(View view, int viewType) {
        GroupApplyViewHolder holder = newViewHolder(view, viewType);
        return holder;
    }

    public GroupApplyViewHolder newViewHolder(View view, int viewType) {
        return new GroupApplyViewHolder(view);
    }

    @Override
    public void initListeners(final GroupApplyViewHolder holder) {
        initClickListener(holder);
    }

    public void initClickListener(final GroupApplyViewHolder holder) {
        // All four handlers are set once per holder and look up the current row on each click.
        holder.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyApplyAction(true, holder);
            }
        });

        holder.refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyApplyAction(false, holder);
            }
        });

        // Both the avatar and the name lead to the requester's detail page.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyGroupNo(holder);
            }
        });

        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyGroupNo(holder);
            }
        });
    }

    @Override
    public void bindItem(GroupApplyViewHolder holder, Notice notice, int position) {
        bindGroupApply(holder, notice, position);
    }

    public void bindGroupApply(GroupApplyViewHolder holder, Notice notice, int position) {
        holder.bindData(notice, position);
    }

    public void setOnApplyActionListener(OnApplyActionListener listener) {
        this.actionListener = listener;
    }

    private void notifyApplyAction(boolean agreed, GroupApplyViewHolder holder) {
        // The position comes from the holder at click time. getItem returns null for an
        // out-of-range index, and then nothing is reported.
        int position = getDataPosition(holder);
        final Notice notice = getItem(position);
        if (notice != null && actionListener != null) {
            String userId = "";
            // A missing extra or user still fires the callback, with an empty userId.
            UserInfo userInfo = notice.extra != null ? notice.extra.user : null;
            if (userInfo != null) {
                userId = userInfo.accountId;
            }
            actionListener.onApplyAction(position, agreed, notice.groupId, userId);
        }
    }

    private void copyGroupNo(GroupApplyViewHolder holder) {
        final Notice notice = getItem(getDataPosition(holder));
        if (notice != null) {
            UserInfo userInfo = notice.extra != null ? notice.extra.user : null;
            String userId = userInfo != null ? userInfo.accountId : "";
            // Navigation only happens with a non-empty account id.
            if (!TextUtils.isEmpty(userId)) {
                ActivityNavigator.openPersonalDetail(context, userId);
            }
        }
    }


    /**
     * Takes the same position the listener received. Agree stores status 1 and refuse stores 7,
     * and ApplyStatusUtils derives the label and operability from that value before only this row
     * is rebound. An invalid position or a notice without extra changes nothing.
     */
    public void updateApplyStatus(int position, boolean agreed) {
        if (isValidPosition(position)) {
            final Notice notice = getItem(position);
            if (notice != null && notice.extra != null) {
                notice.extra.status = agreed ? 1 : 7;
                notice.extra.statusText = ApplyStatusUtils.getStatusText(notice.extra.status);
                notice.extra.canOperate = ApplyStatusUtils.isOperable(notice.extra.status);
                refreshItem(position);
            }

        }
    }

    static class GroupApplyViewHolder extends BaseViewHolder<Notice> {
        public CircleImageView iconView;
        public MyNormalTextView nameView;
        public MyNormalTextView groupView;
        public MyNormalTextView descView;
        public MyNormalTextView statusView;
        public MyNormalTextView agreeButton;
        public MyNormalTextView refuseButton;
        public LinearLayout btnContainer;

        public GroupApplyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View itemView) {
            btnContainer = findView(R.id.item_group_apply_ll_btn);
            iconView = findView(R.id.item_group_apply_iv_icon);
            nameView = findView(R.id.item_group_apply_tv_name);
            groupView = findView(R.id.item_group_apply_tv_group);
            descView = findView(R.id.item_group_apply_tv_desc);
            statusView = findView(R.id.item_group_apply_tv_status);
            agreeButton = findView(R.id.item_group_apply_tv_btn_agree);
            refuseButton = findView(R.id.item_group_apply_tv_btn_refuse);
        }

        @Override
        public void bindData(Notice notice, int position) {
            // Every branch sets the visibility and text of all views, because holders are reused
            // across notices.
            JoinRequest joinRequest = notice.extra;
            if (joinRequest != null) {
                UserInfo userInfo = joinRequest.user;
                if (userInfo != null) {
                    ImageLoader.loadImage(iconView, userInfo.avatarUrl);
                    nameView.setText(userInfo.nickname);
                } else {
                    // Without a user, a default icon and an empty name are shown.
                    ImageLoader.loadImage(iconView, R.mipmap.ic_user_icon);
                    nameView.setText("");
                }

                // Buttons and status text are never shown together: operable requests show the
                // buttons, and the others show statusText.
                if (joinRequest.canOperate) {
                    btnContainer.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                } else {
                    btnContainer.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText(joinRequest.statusText);
                }

                descView.setText(joinRequest.remark);
                groupView.setText(joinRequest.styledTitle);
            } else {
                // With no join request at all, both the buttons and the status are hidden.
                btnContainer.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);

                com.bratevel.imageloader.ImageLoader.loadImage(iconView, R.mipmap.ic_user_icon);
                nameView.setText("");
                groupView.setText("");
                descView.setText("");
            }
        }
    }
}
