/*
 * Shows the schedule items of one group in a list, opens add and edit screens for them and, in
 * manage mode, lets the user reorder them by long-press drag. initData first loads the list from
 * cache, and listCallback then starts one network load. A drag sets hasChanged, or the adapter
 * reports a change. Either makes refresh and back post the new order through loadSchedules first;
 * a successful save triggers a network reload. The item click records selectedItemId and
 * selectedPosition, which the delete request later reads when the edit screen reports a deletion.
 */
package com.melleno.android.fragment.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.account.ScheduleListBuilder;
import com.melleno.android.adapter.ScheduleAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.ListContentBean;
import com.melleno.android.bean.ScheduleItem;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.data.UserRequests;
import com.melleno.android.drag.DragItemTouchCallback;
import com.melleno.android.drag.HolderActionListener;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.ListContentCallback;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.CommonNoDataView;
import com.melleno.android.view.GuideTipView;
import com.melleno.android.view.IconAddTipView;
import com.melleno.android.view.MySwipeDeleteRecyclerView;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.io.File;
import java.util.List;

import okhttp3.Call;

/**
 * Acts as its own pull-to-refresh listener. setGroupId and setManageMode must be called before
 * initViews, because initViews hands the manageMode boolean to the adapter by value and setupViews
 * reads it once.
 */
public class ManageScheduleItemFragment extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshColorLayout swipeRefreshLayout;
    private MySwipeDeleteRecyclerView recyclerView;
    private ScheduleAdapter adapter;
    private UserRequests scheduleLoader;
    private CommonNoDataView noDataView;

    private View topRootView;
    private IconAddTipView addTipView;
    private GuideTipView tipView;

    /**
     * Used for the list request, the cache key and both the add and edit screens.
     */
    private String groupId;
    private boolean manageMode;
    /**
     * Rebuilt by splitGroups on every successful list response and handed to the adapter through
     * infoProvider.getGroups.
     */
    private ScheduleListBuilder.ScheduleGroups headerInfo;

    /**
     * Only editRequestCode is tested in onActivityResult; any other OK result, including an add,
     * just refreshes the list.
     */
    private final int addRequestCode = 101;
    private final int editRequestCode = 102;
    /**
     * Set only by notifyBackClick; tells the list onAfter and the save error paths to close the
     * activity once they finish.
     */
    private boolean finishWhenDone;
    /**
     * Written before each list request so handleListResponse knows whether to chain a network
     * load.
     */
    private boolean schedulesFromCache;
    /**
     * Set when a drag starts and cleared in the list onAfter; together with adapter.isChanged it
     * decides whether the order must be saved.
     */
    private boolean hasChanged;
    private int selectedPosition;
    private String selectedItemId;

    public ManageScheduleItemFragment() {
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_manage_item_schedule, container, false);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setManageMode(boolean manageMode) {
        this.manageMode = manageMode;
    }

    /************************ 删除接口   ***********************/

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public String getRequestTag() {
        //请求时,tag和url一样
        String url = ApiUrls.scheduleItemUrl + selectedItemId;
        // The delete URL is scheduleItemUrl followed by the last clicked item's id, with the
        // signed common parameters added.
        return buildUrl(url, getApiService().signedCommonParams());
    }

    @Override
    public void onRequestResult(boolean cache, String url) {
        // The cache flag is passed on; every call starts the delete request with request id 4.
        request(4, cache, url, url, null, deleteCallback);
    }

    /**
     * onError does nothing, so a failed delete leaves the list unchanged; on success the row at
     * selectedPosition is removed.
     */
    BaseResponseCallback deleteCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            BaseResponse result = (BaseResponse) response;
            handleResponse(result);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        public void handleResponse(BaseResponse result) {
            // Shows any error before the success check, so a failed delete still reports its
            // message.
            ResponseChecker.showErrorIfNeeded(activity, result);
            if(ResponseChecker.isSuccess(result)) {
                ToastUtils.showShort(activity, "已删除");
                adapter.removeItem(selectedPosition);
                // Deleting the last row switches to the empty view without reloading.
                if(adapter.getItemCount() == 0) {
                    NoDataViewUtils.setViewVisible(true, noDataView);
                }
            }
        }
    };

    /**************************  删除接口    ********************/

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader is created only in initViews, hence the null check.
        if (scheduleLoader != null) {
            scheduleLoader.flushPendingUrls();
        }
    }

    @Override
    public void initViews() {
        scheduleLoader = new UserRequests(getHttpManager());

        noDataView = findView(R.id.dialog_search_tv_no_data);
        NoDataViewUtils.showNormalEmpty(activity, noDataView);
        noDataView.setText("暂无班次数据");

        swipeRefreshLayout = findView(R.id.fragment_manage_schedule_item_swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = findView(R.id.fragment_manage_schedule_item_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);
        // The dragListener and infoProvider field initializers have already run by this point, so
        // the adapter gets non-null objects.
        adapter = new ScheduleAdapter(activity, manageMode, dragListener, infoProvider);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ScheduleAdapter.OnScheduleClickListener() {
            @Override
            public void onItemAction(String action, int position) {

            }

            @Override
            public void onItemClick(int position, ScheduleItem item) {
                // Rows without an item are ignored, so no id or position is recorded for them.
                if (item == null) {
                    return;
                }

                // Kept so that an IS_DELETE result from the edit screen deletes this item and
                // removes this row.
                selectedItemId = item.id;
                selectedPosition = position;
                //编辑班次
                ActivityNavigator.openEditScheduleItem(activity, editRequestCode,
                        groupId, item.id,
                        item.name, item.startTime,
                        item.endTime, item.color,
                        item.remark, item.hours,
                        manageMode);
            }
        });

        topRootView = findView(R.id.fragment_manage_schedule_top_rootView);
        // Hidden by default; setupViews shows it only in manage mode.
        topRootView.setVisibility(View.GONE);
        addTipView = findView(R.id.layout_icon_add_tip_rootView);
        addTipView.setText("添加班次");

        addTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openAddScheduleItemForResult(activity, addRequestCode, groupId);
            }
        });

        tipView = findView(R.id.layout_manager_schedule_top_tv_tip);
        tipView.setTip(R.string.manager_schedule_item_tip);
        tipView.setShown(false);

        // Must follow the view lookups above, because setupViews uses recyclerView, topRootView
        // and tipView.
        setupViews();
    }

    @Override
    public void initData() {
        // The first load reads the cache; handleListResponse then starts the network load.
        loadData(true);
    }

    private void setupViews() {
        recyclerView.setNoScroll(true);
        if (manageMode) {
            //管理界面
            setTitle("管理班次", true);
            topRootView.setVisibility(View.VISIBLE);
            tipView.setUserHelpType("user_help_new_manage_schedule");
            // Long-press dragging is on and swiping is off, so rows can be reordered but not
            // swiped away.
            ItemTouchHelper.Callback callback = new DragItemTouchCallback(adapter) {
                @Override
                public boolean isLongPressDragEnabled() {
                    return true;
                }

                @Override
                public boolean isItemViewSwipeEnabled() {
                    return false;
                }
            };
            ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(recyclerView);
        } else {
            //信息界面
            setTitle("班次信息", true);
        }
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.showRefreshing();
        refreshData();
    }

    @Override
    public void notifyBackClick() {
        finishWhenDone = true;
        // With unsaved order, the activity closes only after the save and reload finish, or when
        // the save fails; otherwise it closes at once.
        if (hasChanged || adapter.isChanged()) {
            loadSchedules();
        } else {
            activity.finish();
        }
    }

    private void refreshData() {
        // Unsaved order is posted first, and a successful save reloads; otherwise the list is
        // loaded from the network, skipping the cache.
        if (hasChanged || adapter.isChanged()) {
            loadSchedules();
        } else {
            loadData(false);
        }
    }

    /**
     * Besides serving headerInfo to the adapter, its inherited splitGroups and filterTips shape
     * the loaded and saved lists.
     */
    ScheduleListBuilder infoProvider = new ScheduleListBuilder() {
        @Override
        public ScheduleGroups getGroups() {
            return headerInfo;
        }
    };

    HolderActionListener dragListener = new HolderActionListener() {

        @Override
        public void onHolderSelected(RecyclerView.ViewHolder viewHolder) {
            // Set on every drag start, even if the row is dropped back in place.
            hasChanged = true;
        }

        @Override
        public void onHolderReleased(RecyclerView.ViewHolder viewHolder) {

        }
    };

    private void loadData(boolean fromCache) {
        // Recorded before the request, because the callback reads it to decide on a follow-up
        // load.
        schedulesFromCache = fromCache;
        scheduleLoader.loadGroupSchedules(fromCache, groupId, listCallback);
    }

    ListContentCallback listCallback = new ListContentCallback() {
        @Override
        public void onResponse(Object response) {
            handleListResponse((ListContentBean) response);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public boolean isCacheEnabled() {
            // In manage mode the cache is bypassed.
            return !manageMode;  //管理模式不缓存数据
        }

        @Override
        public void writeToCache(String body) {
            //每次请求成功之后,存储一份到本地
            String cacheKey = ApiUrls.schedulesUrl + File.separator + groupId;//缓存 key
            getHttpManager().putCache(cacheKey, body);
        }

        @Override
        public void onAfter() {
            // Runs after each list load; it stops the spinner and clears both change flags, so a
            // later back press finishes at once unless a new drag happens.
            super.onAfter();
            swipeRefreshLayout.setRefreshing(false);
            hasChanged = false;
            adapter.setChanged(false);
            if (finishWhenDone) {
                activity.finish();
            }
        }

        public void handleListResponse(ListContentBean result) {
            ResponseChecker.showErrorIfNeeded(activity, result);
            if (ResponseChecker.isSuccess(result)) {
                // The response keywords are stored globally for other screens.
                AppGlobals.keywords = result.keywords;
                // Rebuilt on every successful response, including one with no items.
                headerInfo = infoProvider.splitGroups(result.items);
                if (ListUtil.isNotEmpty(result.items)) {
                    NoDataViewUtils.setViewVisible(false, noDataView);
                    adapter.reloadItems(result.items);
                } else {
                    NoDataViewUtils.setViewVisible(true, noDataView);
                    // The cast picks the List overload of reloadItems for the null argument.
                    adapter.reloadItems((List<ScheduleItem>) null);
                }

                // The broadcast is sent only on the follow-up load, because schedulesFromCache is
                // still true during the first pass of a reload; this keeps it to one broadcast per
                // change.
                if ((hasChanged || adapter.isChanged()) && !schedulesFromCache) {
                    Logger.logInfo("info", "GroupMemberListFragment.....sendBroadcast");
                    LocalBroadcastHelper.sendBroadcast(activity, new Intent("com.melleno.android.schedule_item_refresh"));
                }
            }


            //重新加载
            if (schedulesFromCache) {
                // loadData(false) clears schedulesFromCache, so the chain stops after one network
                // load; it runs even when the cached response failed.
                loadData(false);
            }
        }
    };


    private void loadSchedules() {
        // Posts the current order, with tip rows filtered out, as request id 6 without cache.
        String url = ApiUrls.schedulesV2Url;
        request(6, false, url, url, getApiService().scheduleBlockParams(
                infoProvider.filterTips(adapter.getItems())), refreshCallback);
    }

    BaseResponseCallback refreshCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            BaseResponse result = (BaseResponse) response;
            handleResponse(result);
        }

        @Override
        public void onError(Call call, Exception e) {
            // The failure toast reads "saving order failed"; the flags stay set, so a later
            // refresh or back press retries the save.
            swipeRefreshLayout.setRefreshing(false);
            ToastUtils.showShort(activity, "保存排序失败");
            if (finishWhenDone) {
                activity.finish();
            }
        }

        public void handleResponse(BaseResponse result) {
            if (ResponseChecker.isSuccess(result)) {
                // A successful save reloads from the network, and that load's onAfter clears the
                // flags and finishes if back was pressed.
                loadData(false);
            } else {
                ResponseChecker.showErrorIfNeeded(activity, result);
                swipeRefreshLayout.setRefreshing(false);
                if (finishWhenDone) {
                    activity.finish();
                }
            }
        }
    };

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the list untouched.
        if (resultCode == Activity.RESULT_OK) {
            // Runs 100 ms later on the looper of the thread that delivers the result.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Add result: refresh. Edit with no data: refresh. Edit with IS_DELETE true:
                    // delete the recorded item. Edit with data but no deletion: nothing happens.
                    if (requestCode != editRequestCode) {
                        refreshData();
                    } else {
                        if (data == null) {
                            refreshData();
                        } else {
                            boolean deleted = data.getBooleanExtra("IS_DELETE", false);
                            if (deleted) {
                                // Uses the id and position captured on the last item click.
                                onRequestResult(false, getRequestTag());
                            }
                        }
                    }
                }
            }, 100);
        }
    }
}
