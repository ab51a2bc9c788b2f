/*
 * Shows a group's members in a pull-to-refresh list and, for admins, allows long-press drag
 * reordering, delete icons, member removal and admin changes. Every load goes through loadMembers
 * into membersCallback, which syncs the group to preferences, recomputes isAdmin and reapplies the
 * edit state. A cached first load is always followed by one network load. Once a drag starts,
 * isDragging stays set, so a refresh, edit toggle, back press or returning activity result first
 * submits the adapter's order through submitSelection. membersCallback.onAfter clears the flag
 * and, if isClosing is set, finishes the activity.
 */
package com.melleno.android.fragment.schedule;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.GroupMemberAdapter2;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.CalendarDataResponse;
import com.melleno.android.bean.GroupUser;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.data.UserRequests;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.drag.DragItemTouchCallback;
import com.melleno.android.drag.HolderActionListener;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.GroupUsersCallback;
import com.melleno.android.log.Logger;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.GuideTipView;
import com.melleno.android.view.IconAddTipView;
import com.melleno.android.view.MySwipeDeleteRecyclerView;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.util.List;

import okhttp3.Call;

/**
 * 小组成员管理
 */
public class GroupMemberListFragment extends BaseNetFragment implements
        SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshColorLayout swipeLayout;
    private MySwipeDeleteRecyclerView recyclerView;
    private GroupMemberAdapter2 memberAdapter;
    private TextView rightButton;
    private TextView memberCountView;
    private String groupId;
    private GuideTipView guideTipView;
    private IconAddTipView addTipView;
    private UserRequests userRequests;

    /**
     * Request code for the member-info screen; onActivityResult reads admin-change or removal
     * extras only for results carrying this code.
     */
    private final int requestCodeMember = 111;

    /**
     * Read in initViews from a string resource; updateMemberCount fills its placeholder with the
     * count as a string.
     */
    private String countFormat;
    /**
     * 编辑按钮状态，显示删除图标
     */
    private boolean editMode;

    /**
     * Recomputed from preferences in initViews and after each successful member load;
     * refreshEditState uses it to enable or disable every admin-only control.
     */
    private boolean isAdmin;

    /**
     * These type values choose a URL in getUrlByType and are also compared with the "type" extra
     * returned from the member-info screen.
     */
    private final int typeMembers = 1;
    private final int typeBase = 2;
    private final int typeUsers = 3;

    /**
     * Only one confirm dialog is kept; showDeleteConfirm releases the previous one before building
     * a new one.
     */
    private CommonTipDialog tipDialog;

    /**
     * Set by loadMembers; when true, membersCallback issues one more network load after
     * handling, so an initial load runs twice.
     */
    private boolean membersFromCache;

    /**
     * The helper is attached to or detached from the list in refreshEditState, so drag support
     * follows isAdmin.
     */
    private ItemTouchHelper.Callback touchCallback;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Set when a drag starts and cleared only in membersCallback.onAfter; while true, leaving or
     * refreshing sends the new order first.
     */
    private boolean isDragging = false;
    /**
     * Set by notifyBackClick so that the submit or reload callbacks finish the activity once they
     * complete.
     */
    private boolean isClosing = false;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater
                .inflate(R.layout.fragment_group_member_list, container, false);
    }

    /**
     * Unknown types give an empty string; the result is passed as both URL and tag to request.
     */
    public String getUrlByType(int type) {
        switch (type) {
            case typeMembers:
                return ApiUrls.groupMembersUrl;
            case typeBase:
                return ApiUrls.groupUsersBaseUrl;
            case typeUsers:
                return ApiUrls.groupUsersUrl;
            default:
                return "";
        }
    }

    @Override
    public String getRequestUrl() {
        // Members are loaded through userRequests, so no request URL is returned here.
        return null;
    }

    public void setGroupId(String id) {
        this.groupId = id;
    }

    /**
     * Flushes queued requests, releases the dialog and unregisters the receiver registered in
     * afterAttach.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userRequests != null) {
            userRequests.flushPendingUrls();
        }
        if (tipDialog != null) {
            tipDialog.release();
            tipDialog = null;
        }
        LocalBroadcastHelper.unregisterReceiver(activity, nameChangeReceiver);
    }

    @Override
    public void initViews() {
        setTitle("小组成员", true);
        isAdmin = AppPreferences.isGroupAdmin(activity);

        // Falls back to the group stored in preferences when setGroupId was not called before the
        // views were built.
        if (TextUtils.isEmpty(groupId)) {
            groupId = AppPreferences.getGroupId(activity);
        }
        rightButton = findView(R.id.toolbar_tv_right);
        // Must exist before initData, because loadMembers uses it.
        userRequests = new UserRequests(getHttpManager());

        guideTipView = findView(R.id.layout_manager_schedule_top_tv_tip);
        guideTipView.setTip(R.string.group_list_tip);
        guideTipView.setShown(false);

        addTipView = findView(R.id.layout_icon_add_tip_rootView);
        addTipView.setText(R.string.invite_more_user);

        addTipView.setOnClickListener(clickListener);
        memberCountView = findView(R.id.fragment_group_member_list_tv_count);
        countFormat = getString(R.string.group_admin_member_count_tip);
        // Shows a count of 0 until the first load reaches membersCallback.onAfter.
        updateMemberCount(0);

        swipeLayout = findView(R.id.fragment_group_member_list_swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        recyclerView = findView(R.id.fragment_group_member_list_recyclerView);
        LinearLayoutManager lm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(lm);
        recyclerView.setHasFixedSize(true);

        memberAdapter = new GroupMemberAdapter2(activity, isAdmin, holderActionListener);

        recyclerView.setAdapter(memberAdapter);

        // 仅支持长按拖动排序，不支持侧滑
        touchCallback = new DragItemTouchCallback(memberAdapter) {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }
        };

        // Created before refreshEditState is called, because that method attaches or detaches this
        // helper.
        itemTouchHelper = new ItemTouchHelper(touchCallback);

        refreshEditState();

        memberAdapter.setOnItemClickListener(new GroupMemberAdapter2.GroupMemberListener() {
            @Override
            public void onMemberClick(String action, GroupUser user) {
                // The result comes back to onActivityResult with requestCodeMember.
                ActivityNavigator.openGroupMemberInfoForResult(activity, user, requestCodeMember);
            }

            @Override
            public void onMemberDelete(String accountId, String name) {
                showDeleteConfirm(accountId, name);
            }

            @Override
            public void onAdminChange(boolean isSetAdmin, String groupId, String accountId) {
                changeAdmin(isSetAdmin, groupId, accountId);
            }
        });
    }

    @Override
    public void initData() {
        // Starts from cache; membersCallback then issues the network load on its own.
        loadMembers(true);
    }

    /**
     * Called at startup and after every successful load, because admin status can change with each
     * sync. Non-admins get no edit button, no drag helper, no editable rows and a list that does
     * not scroll.
     */
    private void refreshEditState() {
        if (isAdmin) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(clickListener);
            updateEditButton(editMode);
            guideTipView.setUserHelpType("user_help_new_group_members_manage");
            itemTouchHelper.attachToRecyclerView(recyclerView);
        } else {
            rightButton.setVisibility(View.GONE);
            guideTipView.setShown(false);
            itemTouchHelper.attachToRecyclerView(null);
        }
        recyclerView.setNoScroll(!isAdmin);
        memberAdapter.setEditable(isAdmin);
    }

    private void updateEditButton(boolean isEdit) {
        if (isEdit) {
            // The button reads "完成" while delete icons are shown and "编辑" otherwise.
            rightButton.setText("完成");
        } else {
            rightButton.setText("编辑");
        }
    }

    private void updateMemberCount(int count) {
        // Negative counts are clamped, so -1 is shown as 0; 5 is formatted as "5".
        if (count < 0) {
            count = 0;
        }
        memberCountView.setText(String.format(countFormat, "" + count));
    }

    /**
     * Each call builds a new dialog around the member's name. Confirming hides it and sends the
     * removal with deleteCallback.
     */
    private void showDeleteConfirm(final String accountId, String name) {
        String message = buildDeleteMessage(name);
        if (tipDialog != null) {
            tipDialog.release();
        }
        tipDialog = new CommonTipDialog(activity, message) {
            @Override
            public void onLeftClick() {
                tipDialog.hide();
            }

            @Override
            public void onRightClick() {
                // The delete request goes through removeGroupMember with deleteCallback, which reloads
                // the list on success.
                tipDialog.hide();
                userRequests.removeGroupMember(accountId, deleteCallback);
            }
        };
        tipDialog.show();
    }

    private String buildDeleteMessage(String name) {
        // For a name "A" the message is "确认删除 A 和他/她的排班记录吗?".
        String common = "确认删除 " + name;
        return common + " 和他/她的排班记录吗?";
    }

    /**
     * UI事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.toolbar_tv_right:
                    // A reorder made before pressing the button is submitted first; edit mode
                    // still toggles either way.
                    if (isDragging) {
                        submitSelection();
                    }
                    editMode = !editMode;
                    updateEditButton(editMode);

                    // The adapter shows or hides the per-row delete icons to match the new mode.
                    memberAdapter.setShowDelete(editMode);
                    break;
                case R.id.layout_icon_add_tip_rootView:
                    ActivityNavigator.openInviteColleaguesForGroup(activity, groupId);
                    break;
            }
        }
    };

    @Override
    public void notifyBackClick() {
        // Set before submitting so submitCallback or membersCallback.onAfter can finish the
        // activity after the order is saved.
        isClosing = true;
        if (isDragging) {
            submitSelection();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCodeMember) {
                if (data != null) {
                    // A missing "type" extra counts as typeMembers, so the result is handled as an
                    // admin change.
                    int tag = data.getIntExtra("type", typeMembers);
                    if (tag == typeMembers) {
                        boolean isSetAdmin = data.getBooleanExtra("isSetAdmin", false);
                        String groupId = data.getStringExtra("groupId");
                        String accountId = data.getStringExtra("accountId");
                        changeAdmin(isSetAdmin, groupId, accountId);
                    } else if (tag == typeBase) {
                        // For removals the id is read from "groupMemberId", not "accountId".
                        String accountId = data.getStringExtra("groupMemberId");
                        userRequests.removeGroupMember(accountId, deleteCallback);
                    }
                }
            } else if (isDragging) {
                submitSelection();
            } else {
                loadMembers(false);
            }
        }
    }

    private void loadMembers(boolean fromCache) {
        // Stored before the request so that membersCallback can tell a cached pass from a network
        // pass.
        membersFromCache = fromCache;
        userRequests.loadGroupMembers(fromCache, groupId, membersCallback);
    }

    private void changeAdmin(boolean isSetAdmin, String groupId, String accountId) {
        // The same base URL serves as URL and tag; changeAdminCallback reloads the list on
        // success.
        request(6, false, getUrlByType(typeBase),
                getUrlByType(typeBase), getApiService().adminParams(isSetAdmin, groupId, accountId), changeAdminCallback);
    }

    private void submitSelection() {
        // If the adapter is missing, null is passed as the member list.
        List<GroupUser> data = null;
        if (memberAdapter != null) {
            data = memberAdapter.getData();
        }
        // Sends the adapter's current order; submitCallback reloads on success.
        request(6, false, getUrlByType(typeUsers), getUrlByType(typeUsers),
                getApiService().groupMemberParams(data), submitCallback);
    }

    HolderActionListener holderActionListener = new HolderActionListener() {
        @Override
        public void onHolderSelected(RecyclerView.ViewHolder viewHolder) {
            Logger.logInfo("info", "mOnStartDragListener....onStartDrag");
            isDragging = true;
        }

        @Override
        public void onHolderReleased(RecyclerView.ViewHolder viewHolder) {
            // Releasing a row does not clear isDragging; only a finished member load does.
            Logger.logInfo("info", "mOnStartDragListener .....onItemClear....");
        }
    };

    BaseResponseCallback changeAdminCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        public void handleResponse(BaseResponse response) {
            // Shows any error from the response before the success check decides whether to
            // reload.
            ResponseChecker.check(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                loadMembers(false);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    BaseResponseCallback deleteCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        public void handleResponse(BaseResponse response) {
            // On success, week and month schedule views are told to refresh through a local
            // broadcast before the list reloads.
            if (ResponseChecker.isSuccess(response)) {
                Logger.logInfo("info", "responseEntityCallback  再次请求小组成员列表，刷新ui  " + 1);
                LocalBroadcastHelper.sendBroadcast(activity, new Intent("com.melleno.android.schedule_week_and_month_refresh"));
                Logger.logInfo("info", "responseEntityCallback  再次请求小组成员列表，刷新ui  " + 1);
                loadMembers(false);
            }
        }
    };

    GroupUsersCallback membersCallback = new GroupUsersCallback() {
        @Override
        public void onResponse(Object response) {
            handleMembers((CalendarDataResponse) response);
        }

        public void handleMembers(CalendarDataResponse response) {
            ResponseChecker.check(activity, response);
            // A failed or empty response leaves the adapter's current rows and the admin state as
            // they were.
            if (ResponseChecker.isSuccess(response) && ListUtil.isNotEmpty(response.groupUsers)) {
                AppPreferences.syncCurrentGroup(activity, response.groupUsers);
                isAdmin = AppPreferences.isGroupAdmin(activity);
                refreshEditState();
                memberAdapter.setData(response.groupUsers);
                // Other screens are notified only after a network load that follows a drag, so
                // they pick up the saved order.
                if (isDragging && !membersFromCache) {
                    Logger.logInfo("info", "GroupMemberListFragment.....sendBroadcast");
                    LocalBroadcastHelper.sendBroadcast(activity,
                            new Intent("com.melleno.android.schedule_group_member_refresh"));
                }
            }
            // membersFromCache is still true here on the first pass; loadMembers(false) clears it, so
            // the chain stops after one extra load.
            if (membersFromCache) {
                loadMembers(false);
            }
        }

        @Override
        public void writeToCache(String data) {
            // Stores the raw response under the group-members path for this group id.
            getHttpManager().saveCache(UserRequests.getGroupMembersPath(groupId), data);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            swipeLayout.setRefreshing(false);
            // Clearing here ends the drag session after any load, whether it came from a refresh,
            // a submit or a broadcast.
            isDragging = false;

            int count = memberAdapter.getItemCount();
            updateMemberCount(count);
            if (isClosing) {
                // The finish is posted about 100 ms after the load completes.
                addTipView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                }, 100);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    BaseResponseCallback submitCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        @Override
        public void onError(Call call, Exception e) {
            // On a failed submit the spinner stops, and a pending close still finishes the
            // activity.
            swipeLayout.setRefreshing(false);
            if (isClosing) {
                activity.finish();
            }
        }

        public void handleResponse(BaseResponse response) {
            // The close waits for the reload after a successful submit; a failed submit finishes
            // at once when closing.
            if (ResponseChecker.isSuccess(response)) {
                loadMembers(false);
            } else if (isClosing) {
                activity.finish();
            }
        }
    };

    @Override
    public void onRequestResult(boolean cache, String url) {
    }

    @Override
    public String getRequestTag() {
        return null;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh saves a pending reorder, whose success triggers the reload, instead of
        // reloading directly.
        if (isDragging) {
            submitSelection();
        } else {
            loadMembers(false);
        }
    }

    BroadcastReceiver nameChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Only the card-name broadcast triggers a network reload; a null intent is
                // ignored.
                if ("com.melleno.android.schedule_group_member_card_name_all".equals(action)) {
                    loadMembers(false);
                }
            }
        }
    };

    @Override
    protected void afterAttach() {
        super.afterAttach();
        // Registered on attach and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melleno.android.schedule_group_member_card_name_all");
        LocalBroadcastHelper.registerReceiver(activity, nameChangeReceiver, filter);
    }
}
