/*
 * Shows group members as a horizontal row of avatars and names, optionally followed by two
 * synthetic entries for viewing all members and for adding members. setData appends these entries
 * as GroupUser objects marked by a fixed phone value, with their label stored in avatarUrl.
 * Binding and click handling recognize them by that marker plus the label. An avatar click opens
 * the member list, the invite screen or a personal detail page, unless the experience-mode check
 * stops it, and then reports the position to the item click listener.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.account.ExpModeConfig;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.GroupUser;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员适配器
 */
public class GroupMemberAdapter extends BaseRecyclerAdapter<GroupUser, GroupMemberAdapter.GroupMemberViewHolder> {
    private boolean enableMoreAction;
    /**
     * Both entries default to on. These flags are read only in setData, so a change takes effect
     * on the next setData call.
     */
    private boolean showAllEntry = true;
    private boolean showAddEntry = true;
    private static final String allLabel = "全部";
    private static final String addLabel = "添加";
    /**
     * Stored in phone to tell the synthetic entries apart from real members, together with the
     * label in avatarUrl.
     */
    private static final String noGroupId = "group_no_id";

    public GroupMemberAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_group_member_horizontal;
    }

    @Override
    public GroupMemberViewHolder createViewHolder(View view, int viewType) {
        return newViewHolder(view, viewType);
    }

    public GroupMemberViewHolder newViewHolder(View view, int viewType) {
        return new GroupMemberViewHolder(view);
    }

    @Override
    public void initListeners(final GroupMemberViewHolder holder) {
        initClickListener(holder);
    }

    public void initClickListener(final GroupMemberViewHolder holder) {
        holder.avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the experience-mode check returns true, the whole click is dropped,
                // including the listener callback.
                if (ExpModeConfig.checkExperienceMode(context)) {
                    return;
                }
                int position = getDataPosition(holder);
                GroupUser item = getItem(position);
                if (item != null) {
                    // Both the label and the marker must match. Real members open the personal
                    // detail page with their department value as the argument.
                    if (allLabel.equals(item.avatarUrl) && noGroupId.equals(item.phone)) {
                        ActivityNavigator.openGroupMemberListDefault(context);
                    } else if (addLabel.equals(item.avatarUrl) && noGroupId.equals(item.phone)) {
                        ActivityNavigator.openInviteColleagues(context);
                    } else {
                        ActivityNavigator.openPersonalDetail(context, item.department);
                    }
                }
                // The listener runs after any navigation, and also when getItem returned null.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public void bindItem(GroupMemberViewHolder holder, GroupUser groupUser, int position) {
        bindGroupMember(holder, groupUser, position);
    }

    public void bindGroupMember(GroupMemberViewHolder holder, GroupUser groupUser, int position) {
        holder.bindData(groupUser, position);
    }

    @Override
    public void setData(List<GroupUser> list) {
        // A null list becomes a new empty one so the entries can still be added. A non-null list
        // gets the entries appended in place, so it must be modifiable. For example, 3 members
        // with both flags on give 5 items, ending with the all entry and then the add entry.
        if (list == null) {
            list = new ArrayList<GroupUser>();
        }

        if (showAllEntry) {
            list.add(createLabelMember(allLabel));
        }
        if (showAddEntry) {
            list.add(createLabelMember(addLabel));
        }

        super.setData(list);
    }

    public void setShowAddEntry(boolean showAdd) {
        this.showAddEntry = showAdd;
    }

    public void setShowAllEntry(boolean showAll) {
        this.showAllEntry = showAll;
    }

    public void setEnableMoreAction(boolean enable) {
        this.enableMoreAction = enable;
    }

    /**
     * Only avatarUrl and phone are set. The label doubles as the displayed name in bindData.
     */
    private GroupUser createLabelMember(String label) {
        GroupUser groupUser = new GroupUser();
        groupUser.avatarUrl = label;
        groupUser.phone = noGroupId;
        return groupUser;
    }

    static class GroupMemberViewHolder extends BaseViewHolder<GroupUser> {
        public CircleImageView avatarView;
        public TextView nameView;

        public GroupMemberViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View itemView) {
            avatarView = findView(R.id.item_user_info_icon);
            nameView = findView(R.id.item_user_info_tv_name);
        }

        @Override
        public void bindData(GroupUser groupUser, int i) {
            // avatarUrl supplies the name text for every entry, real or synthetic.
            nameView.setText(groupUser.avatarUrl);
            if (allLabel.equals(groupUser.avatarUrl) && noGroupId.equals(groupUser.phone)) {
                ImageLoader.loadImage(avatarView, R.mipmap.ic_member_more);
            } else if (addLabel.equals(groupUser.avatarUrl) && noGroupId.equals(groupUser.phone)) {
                ImageLoader.loadImage(avatarView, R.mipmap.ic_member_add);
            } else {
                // Real members load their image from the mobile field.
                ImageLoader.loadImage(avatarView, groupUser.mobile);
            }
        }
    }
}
