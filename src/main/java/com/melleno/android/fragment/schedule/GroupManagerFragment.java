/*
 * Lists the groups the user belongs to, opens a group's detail on tap, and offers a button to
 * start creating a group. The list comes from UserRequests.loadMyGroups, whose callback uses
 * accountId as its cache key. accountId is reset from the stored group id before each load and
 * replaced by the response's detail id. A local broadcast receiver registered in afterAttach
 * reloads the list on four actions. Two of them set exited, so an empty or failed reply closes the
 * screen instead of showing an empty list. Pull-to-refresh is turned off and the paging hooks are
 * empty, so loads come only from initData and broadcasts. In onDestroy, pending requests are
 * flushed and the receiver is unregistered.
 */
package com.melleno.android.fragment.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.GroupManagerAdapter;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.NoteDetail;
import com.melleno.android.bean.NoteDetailResponse;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.data.UserRequests;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.GroupCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.IconAddTipView;

import okhttp3.Call;
import okhttp3.Request;

public class GroupManagerFragment extends BaseListFragment {
    private IconAddTipView addTipView;
    private GroupManagerAdapter adapter;
    private String accountId;
    private UserRequests dataManager;
    private boolean exited;

    @Override
    protected void afterAttach() {
        super.afterAttach();
        // All four actions lead to a reload; the handler below decides which ones also set exited.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melleno.android.schedule_week_and_month_refresh");
        filter.addAction("com.melleno.android.schedule_group_exit");
        filter.addAction("com.melleno.android.schedule_group_name");
        filter.addAction("broadcast_group_module_upload_success");
        LocalBroadcastHelper.registerReceiver(activity, refreshReceiver, filter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_manager;
    }

    @Override
    public void initViews() {
        setTitleRes(R.string.schedule_group_manager, true);
        // Must be created before initData and before any broadcast, because loadGroupList calls
        // it directly; it is set back to null in onDestroy.
        dataManager = new UserRequests(getHttpManager());
        super.initViews();
        // Turned off because refreshData does nothing here.
        setRefreshEnabled(false);
        addTipView = findView(R.id.layout_icon_add_tip_rootView);
        addTipView.setText(R.string.create_group);
        addTipView.setOnClickListener(addTipClickListener);
    }

    @Override
    public void initData() {
        loadGroupList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Flushed and cleared only once; after this, dataManager stays null.
        if (dataManager != null) {
            dataManager.flushPendingUrls();
            dataManager = null;
        }
        // Unregistered here to pair with the registration in afterAttach.
        LocalBroadcastHelper.unregisterReceiver(activity, refreshReceiver);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new GroupManagerAdapter(activity);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getItem can give null, and such a tap is ignored.
                NoteDetail item = adapter.getItem(position);
                if (item != null) {
                    ActivityNavigator.openGroupDetail(activity, item);
                }
            }
        });

        return adapter;
    }

    private void loadGroupList() {
        // Reset from preferences on every load, so the cache key starts from the stored group id
        // each time.
        accountId = AppPreferences.getGroupId(activity);
        dataManager.loadMyGroups(null, groupListCallback);
    }

    @Override
    public void loadData(boolean loadMore) {

    }

    @Override
    public void refreshData() {

    }

    @Override
    public String getRequestTag() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String requestTag) {

    }

    View.OnClickListener addTipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.layout_icon_add_tip_rootView:
                    ActivityNavigator.openCreateGroup(activity);
                    break;
            }
        }
    };

    GroupCallback groupListCallback = new GroupCallback() {
        @Override
        public String getCacheKey() {
            // Read when the request is made, so it is the value set in loadGroupList or the detail
            // id saved by an earlier response.
            return accountId;
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            getLoadingHelper().showLoading();
        }

        @Override
        public void onResponse(Object response) {
            handleResponse((NoteDetailResponse) response);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onAfter() {
            super.onAfter();
            getLoadingHelper().hideLoading();
            // Cleared after every reply, failed ones included, so only the load started by the
            // exit-type broadcast sees the flag.
            exited = false;
        }

        public void handleResponse(NoteDetailResponse response) {
            // Counts as success only when the reply is valid and has at least one group; a valid
            // empty reply takes the else branch.
            if (ResponseChecker.isSuccess(response) && ListUtil.isNotEmpty(response.items)) {
                adapter.setData(response.items);
                if (response.detail != null) {
                    // Later lookups of getCacheKey use the id from the response's detail instead
                    // of the stored one.
                    accountId = response.detail.id;
                }
            } else {
                // Example: the user leaves their only group, the exit broadcast sets exited, the
                // reload returns no groups, and the screen closes instead of showing an empty
                // list.
                if (exited) {
                    Logger.logInfo("info", "isGroupExit----> ");
                    notifyBackClick();
                } else {
                    adapter.setData(null);
                }
            }
        }
    };


    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = null;
            // A null intent or an empty action is ignored.
            if (intent != null) {
                intentAction = intent.getAction();
            }

            if (!TextUtils.isEmpty(intentAction)) {
                switch (intentAction) {
                    case "com.melleno.android.schedule_week_and_month_refresh":
                    // The week-and-month refresh action falls through to the exit case, so it also
                    // sets exited before reloading.
                    case "com.melleno.android.schedule_group_exit":
                        exited = true;
                        loadGroupList();
                        break;

                    case "com.melleno.android.schedule_group_name":
                        loadGroupList();
                        break;

                    case "broadcast_group_module_upload_success":
                        loadGroupList();
                        break;
                }
            }
        }
    };
}
