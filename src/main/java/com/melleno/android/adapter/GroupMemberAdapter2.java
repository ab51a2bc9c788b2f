/*
 * Lists group members in rows that have a swipe-out action area and an optional left delete
 * marker, and lets rows be dragged after a long press. Each row's tap, delete, left-delete and
 * admin controls look up the member at the holder's current position and report it through the
 * GroupMemberListener set with setOnItemClickListener. The editable flag gates deletion, admin
 * changes and dragging at the moment of the click. showDelete controls the left delete marker at
 * bind time. Every click handler first closes an open swipe, so the row snaps back whatever the
 * outcome.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.GroupUser;
import com.melleno.android.drag.DragStateHolder;
import com.melleno.android.drag.HolderActionListener;
import com.melleno.android.drag.ItemMoveListener;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.CircleImageView;
import com.melleno.android.view.MySwipeDeleteView;
import com.melleno.android.view.UserNameAndVerifyView;

public class GroupMemberAdapter2 extends BaseRecyclerAdapter implements
        ItemMoveListener {
    /**
     * Read inside the handlers rather than at bind time, so setEditable takes effect on the next
     * tap without a rebind.
     */
    private boolean editable;
    /**
     * Only bindItem reads this, which is why setShowDelete refreshes the whole list.
     */
    private boolean showDelete;
    private HolderActionListener longPressListener;
    /**
     * Null until setOnItemClickListener is called; each click handler that needs it does nothing
     * while it is null.
     */
    private GroupMemberListener itemListener;

    public GroupMemberAdapter2(Context context, boolean editable,
                               HolderActionListener longPressListener) {
        super(context);
        this.editable = editable;
        this.longPressListener = longPressListener;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return createItemHolder(itemView, viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object data,
                                 int position) {
        GroupUser t = (GroupUser) data;
        GroupMemberViewHolder viewHolder = (GroupMemberViewHolder) holder;
        bindItem(viewHolder, t, position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder holder) {
        GroupMemberViewHolder viewHolder = (GroupMemberViewHolder) holder;
        setItemListeners(viewHolder);

    }

    public GroupMemberViewHolder createItemHolder(View view, int viewType) {
        return new GroupMemberViewHolder(view);
    }

    public void setItemListeners(final GroupMemberViewHolder holder) {
        // The holder keeps the drag listener so that onClearState reports the release to the same
        // listener that received the selection.
        holder.actionListener = this.longPressListener;
        holder.contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                holder.closeSwipeIfOpen();
                if (itemListener != null) {
                    int position = getDataPosition(holder);
                    // The position is looked up at click time because the row may have moved since
                    // it was bound.
                    GroupUser groupUser = (GroupUser) getItem(position);
                    // A null item is ignored here, as in the delete and admin handlers below.
                    if (groupUser != null) {
                        itemListener.onMemberClick(groupUser.department, groupUser);
                    }
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                holder.closeSwipeIfOpen();
                if (editable && itemListener != null) {
                    // The stored user id is compared with the member's department field. On a
                    // match a toast is shown and nothing is reported, so this handler never
                    // reports the entry that matches the current user id for deletion.
                    String userid = AppPreferences.getUserId(context);
                    GroupUser groupUser = (GroupUser) getItem(getDataPosition(holder));
                    if (groupUser == null) {
                        return;
                    }
                    if (groupUser.department.equals(userid)) {
                        ToastUtils.showToast(context, "不能删除自己");
                        return;
                    }
                    // The listener receives the phone and avatarUrl fields as its mobile and
                    // publicKey arguments.
                    itemListener.onMemberDelete(groupUser.phone, groupUser.avatarUrl);
                }

            }
        });

        // Behaves like the swipe delete button, but for the left delete marker that is shown when
        // showDelete is on.
        holder.leftDeleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                holder.closeSwipeIfOpen();
                if (editable && itemListener != null) {
                    String userid = AppPreferences.getUserId(context);
                    GroupUser groupUser = (GroupUser) getItem(getDataPosition(holder));
                    if (groupUser == null) {
                        return;
                    }
                    if (groupUser.department.equals(userid)) {
                        ToastUtils.showToast(context, "不能删除自己");
                        return;
                    }
                    itemListener.onMemberDelete(groupUser.phone, groupUser.avatarUrl);
                }

            }
        });

        holder.adminButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                holder.closeSwipeIfOpen();
                // Works only in edit mode. The listener gets the inverse of enabled as isAdmin,
                // with name and department as username and userId.
                if (editable && itemListener != null) {
                    GroupUser groupUser = (GroupUser) getItem(getDataPosition(holder));
                    if (groupUser == null) {
                        return;
                    }
                    // toggles the admin state
                    itemListener.onAdminChange(!groupUser.enabled,
                            groupUser.name, groupUser.department);
                }

            }
        });
        holder.contentView
                .setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // Outside edit mode a long press is still consumed, but it neither starts
                        // a drag nor vibrates.
                        if (editable && longPressListener != null) {
                            longPressListener.onHolderSelected(holder);
                            ToastUtils.vibrate(v.getContext());
                        }
                        return true;
                    }
                });
    }

    public void bindItem(GroupMemberViewHolder holder, GroupUser t,
                         int position) {
        holder.bindData(t, position);
        // GONE removes the marker's space entirely while showDelete is off.
        holder.leftDeleteView
                .setVisibility(showDelete ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Every move is accepted and applied through moveItem.
        moveItem(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemSelected(int position) {
    }

    @Override
    public void onItemSwiped(int position) {
    }

    /**
     * Binds one member row and implements DragStateHolder so it is told when its drag state is
     * cleared.
     */
    static class GroupMemberViewHolder extends BaseViewHolder<GroupUser>
            implements DragStateHolder {
        public View contentView;
        public CircleImageView avatarView;
        public UserNameAndVerifyView nameView;
        public TextView adminBadge;
        public TextView leftDeleteView;

        public TextView deleteButton;
        public TextView adminButton;

        public MySwipeDeleteView swipeView;
        public HolderActionListener actionListener;

        public GroupMemberViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void initViews(View rootView) {
            swipeView = findView(R.id.layout_swipe_delete_mySwipeDeleteView);
            contentView = findView(R.id.layout_group_member_list_ll_content);
            avatarView = findView(R.id.item_group_member_icon);
            adminBadge = findView(R.id.item_group_member_admin);
            nameView = findView(R.id.item_group_member_name);
            leftDeleteView = findView(R.id.item_group_member_left_delete);

            deleteButton = findView(R.id.layout_group_member_list_tv_delete);
            adminButton = findView(R.id.layout_group_member_list_tv_isAdmin);
            // Both views start hidden; bindData and bindItem then set their visibility for each
            // member.
            adminBadge.setVisibility(View.GONE);
            leftDeleteView.setVisibility(View.GONE);
        }

        @Override
        public void bindData(GroupUser t, int position) {
            // Fields are used as they stand: mobile for the avatar, avatarUrl for the name text
            // and level for the verify icon.
            ImageLoader.loadUserIcon(avatarView, t.mobile);
            nameView.setName(t.avatarUrl);
            nameView.setVerifyIcon(t.level);
            // enabled drives both the admin badge and the admin button text, so the button always
            // offers the opposite of the current state.
            if (t.enabled) {
                adminBadge.setVisibility(View.VISIBLE);
                adminButton.setText(R.string.set_cancel_admin);
            } else {
                adminBadge.setVisibility(View.GONE);
                adminButton.setText(R.string.set_to_admin);
            }
        }

        /**
         * reset is called only when the row is open, so closed rows are left alone.
         */
        public void closeSwipeIfOpen() {
            if (swipeView.isOpened()) {
                swipeView.reset();
            }
        }

        @Override
        public void onSelectedStateChanged(final int statusCode) {
        }

        /**
         * Pairs with the onHolderSelected call made on long press; nothing is sent if no listener
         * was attached.
         */
        @Override
        public void onClearState() {
            if (actionListener != null) {
                actionListener.onHolderReleased(this);
            }
        }
    }

    /**
     * Callbacks raised by the row controls; the argument names differ from the GroupUser fields
     * passed in, as noted at each call.
     */
    public interface GroupMemberListener {
        void onMemberClick(String userId, GroupUser item);

        void onMemberDelete(String mobile, String publicKey);

        void onAdminChange(boolean isAdmin, String username, String userId);
    }

    public void setOnItemClickListener(GroupMemberListener listener) {
        this.itemListener = listener;
    }

    /**
     * No member row is locked against dragging, although dragging only starts in edit mode.
     */
    @Override
    public boolean isItemLocked(RecyclerView.ViewHolder holder) {
        return false;
    }

    /**
     * The parameter is ignored; every row uses one layout.
     */
    @Override
    public int getLayoutId(int position) {
        return R.layout.layout_group_member_list;
    }
}
