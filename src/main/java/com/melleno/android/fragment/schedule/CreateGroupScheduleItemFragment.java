/*
 * Lets the user build a list of schedule items for a new group, then creates the group and uploads
 * the items. Items are added or edited on a separate screen; the results come back through
 * onActivityResult and are kept in the swipe adapter. selectedIndex records which row an edit or
 * removal applies to. Pressing create sends the string held in groupId to the group manage URL.
 * The returned id is then stored, the user's groups are reloaded, and each item is uploaded
 * against that id. A CountDownLatch sized to the item count is released by the uploads, after
 * which a main-thread handler hides the loading indicator and finishes the flow.
 */
package com.melleno.android.fragment.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.common.util.ThreadPoolUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.ScheduleSwipeAdapter;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.NoteDetail;
import com.melleno.android.bean.NoteDetailResponse;
import com.melleno.android.bean.ScheduleItem;
import com.melleno.android.bean.UrlResponse;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.data.UserRequests;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.UrlResponseCallback;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.GroupCallback;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;

public class CreateGroupScheduleItemFragment extends BaseNetFragment {
    private String groupId;
    /**
     * Filled from the create response's url field; every schedule upload and saveCallback's cache
     * key depend on it, so it must be set before uploadAllSchedules runs.
     */
    private String serverGroupId;// 服务器返回的小组id
    private RecyclerView scheduleList;
    private TextView addButton;
    private ScheduleSwipeAdapter scheduleAdapter;
    /**
     * Written by both the swipe action and item click; onActivityResult uses it to replace or
     * remove the edited row.
     */
    private int selectedIndex;
    private UserRequests createPresenter;

    /**
     * Distinguish add results from edit results in onActivityResult.
     */
    private final int requestCodeAdd = 78;
    private final int requestCodeEdit = 79;

    private final int typeGroupInfo = 2;
    private final int typeScheduleItem = 3;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_create_group_schedule_item, container, false);
    }

    /**
     * Uses the looper of the thread that constructs the fragment; message 1 is sent from the pool
     * thread waiting on the latch, so hiding the loading indicator and finishing run on this
     * looper.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Logger.logInfo("info", "success....");
                    getLoadingHelper().hideLoading();
                    finishAndRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * groupId holds the string set through setGroupId, and loadGroupInfo passes it as the
     * request's parameter argument.
     */
    @Override
    public String getRequestUrl() {
        return groupId;
    }

    @Override
    public String getRequestTag() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String url) {

    }

    /**
     * Maps a type to the URL used as both the tag and the URL; an unknown type gives "".
     */
    private String getTypeName(int type) {
        String name;
        switch (type) {
            case typeGroupInfo:
                name = ApiUrls.groupManageUrl;
                break;
            case typeScheduleItem:
                name = ApiUrls.scheduleListUrl;
                break;
            default:
                name = "";
                break;
        }
        return name;
    }

    private String buildScheduleParams(String name, String startTime, String endTime,
                                       String color, String remark, String hours) {
        // Every item is tied to serverGroupId, so parameters built before the create response
        // would carry null.
        return getApiService().scheduleAddParams(serverGroupId, name, startTime, endTime,
                color, remark, hours);
    }

    // 提交小组信息
    private void loadGroupInfo() {
        String requestTag = getTypeName(typeGroupInfo);
        request(5, false, requestTag, requestTag, getRequestUrl(),
                fetchCallback);
    }

    // 提交新增的排班项
    private void uploadScheduleItem(String name, String startTime, String endTime,
                                       String color, String remark, String hours) {
        String requestTag = getTypeName(typeScheduleItem);
        request(5, false, requestTag, requestTag,
                buildScheduleParams(name, startTime, endTime, color, remark, hours),
                uploadCallback);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (createPresenter != null) {
            createPresenter.flushPendingUrls();
        }

        if (refreshHandler != null) {
            // Drops a pending message 1 so a latch released after destroy does not finish the
            // activity.
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void initViews() {
        createPresenter = new UserRequests(getHttpManager());
        setTitle("", true);
        setRightText("创建", clickListener);
        addButton = findView(R.id.fragment_create_group_schedule_item_tv_add);
        addButton.setOnClickListener(clickListener);

        scheduleList = findView(R.id.fragment_create_group_schedule_item_recyclerView);
        scheduleList.setHasFixedSize(true);// 设置固定大小
        scheduleList.setLayoutManager(new LinearLayoutManager(activity));

        scheduleAdapter = new ScheduleSwipeAdapter(activity, true, null);
        scheduleList.setAdapter(scheduleAdapter);
        scheduleAdapter.setOnItemClickListener(new ScheduleSwipeAdapter.ScheduleSwipeListener() {
            @Override
            public void onActionClick(String action, int position) {
                // Any swipe action removes the row, whatever the action string is.
                selectedIndex = position;

                scheduleAdapter.removeItem(position);
            }

            @Override
            public void onItemClick(int position, ScheduleItem item) {
                if (item == null) {
                    return;
                }

                // The current item names are published to AppGlobals.keywords before the editor
                // opens; the add button does the same.
                AppGlobals.keywords = ResponseParser.collectScheduleNames(scheduleAdapter.getItems());
                selectedIndex = position;
                ActivityNavigator.openCreateGroupScheduleItem(activity, requestCodeEdit, false,
                        item.name, item.startTime, item.endTime, item.color, item.remark, item.hours);
            }
        });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.toolbar_tv_right:
                    // The loading indicator stays up until fetchCallback or saveCallback errors,
                    // or the handler receives message 1.
                    getLoadingHelper().showLoading();
                    loadGroupInfo();
                    break;
                case R.id.fragment_create_group_schedule_item_tv_add:
                    AppGlobals.keywords = ResponseParser.collectScheduleNames(scheduleAdapter.getItems());
                    ActivityNavigator.openCreateGroupScheduleItem(activity, requestCodeAdd, true,
                            "", "", "", "", "", "");
                    break;
                default:break;
            }
        }
    };

    // 每个排班项上传结束后计数减一
    BaseResponseCallback uploadCallback = new BaseResponseCallback<BaseResponse>() {
        @Override
        public void onResponse(BaseResponse response) {
            handleUploadResponse(response);
        }

        @Override
        public void onError(Call call, Exception e) {
            // The toast reports the failed upload; the latch is still counted down in onAfter.
            ToastUtils.show(activity, "班次保存失败");
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Counting down here, once per upload request, is what lets the waiting thread in
            // uploadAllSchedules move on.
            uploadLatch.countDown();
            Logger.logInfo("info", "countDown...");
        }

        public void handleUploadResponse(BaseResponse response) {
            ResponseChecker.showMessage(activity, response);
        }
    };

    /**
     * Replaced on each uploadAllSchedules call; uploadCallback counts down whichever latch is
     * current.
     */
    private CountDownLatch uploadLatch;
    /**
     * Broadcasts the finish action so other screens listening for it can close, opens the success
     * screen, then finishes this activity.
     */
    private void finishAndRefresh() {
        LocalBroadcastHelper.sendBroadcast(activity, new Intent("com.melleno.android.activity_finish"));
        ActivityNavigator.openCreateGroupSuccess(activity);
        activity.finish();
    }

    // 获取小组信息
    UrlResponseCallback fetchCallback = new UrlResponseCallback() {
        @Override
        public void onResponse(UrlResponse response) {
            handleUrlResponse(response);
        }

        @Override
        public void onError(Call call, Exception e) {
            getLoadingHelper().hideLoading();
        }

        public void handleUrlResponse(UrlResponse response) {
            ResponseChecker.showMessage(activity, response);
            // A successful reply with an empty url is treated as no group, and nothing further
            // happens.
            if (ResponseChecker.isSuccess(response) && !TextUtils.isEmpty(response.url)) {
                serverGroupId = response.url;// 保存服务器返回的小组id

                // The new id is stored and the user is marked group admin before the group list is
                // loaded, so later screens read the new group.
                AppPreferences.setGroupId(activity, response.url);
                AppPreferences.setGroupAdmin(activity, true);

                // The group list is loaded next; saveCallback decides whether to upload items or
                // finish directly.
                createPresenter.loadMyGroups(null, saveCallback);
            }
        }
    };

    private boolean hasSchedules() {
        return scheduleAdapter != null && scheduleAdapter.getItemCount() > 0;
    }

    // 保存小组信息
    GroupCallback saveCallback = new GroupCallback<NoteDetailResponse>() {
        @Override
        public void onResponse(NoteDetailResponse response) {
            handleGroupResponse(response);
        }

        // Keys the cached group reply by the id returned from the server.
        @Override
        public String getCacheKey() {
            return serverGroupId;
        }

        @Override
        public void onError(Call call, Exception e) {
            getLoadingHelper().hideLoading();
        }

        public void handleGroupResponse(NoteDetailResponse response) {
            // Success also requires a non-empty item list; otherwise the stored group info is
            // cleared.
            if (ResponseChecker.isSuccess(response) && ListUtil.isNotEmpty(response.items)) {
                NoteDetail detail = response.detail;
                AppPreferences.saveGroupInfo(activity, detail);

                LocalBroadcastHelper.sendBroadcast(activity,
                        new Intent("com.melleno.android.schedule_week_and_month_refresh"));

                // With no items the latch is skipped, because a latch of zero would release at
                // once anyway.
                if (hasSchedules()) {
                    uploadAllSchedules();
                } else {
                    finishAndRefresh();
                }
            } else {
                AppPreferences.clearGroupInfo(activity);
            }
        }
    };

    private void uploadAllSchedules() {
        final List<ScheduleItem> list = scheduleAdapter.getItems();
        // The count is fixed here; later adapter changes do not resize the latch.
        final int count = list.size();

        // The latch is created before the waiting thread starts, while the upload loop below runs
        // at the same time on the calling thread.
        uploadLatch = new CountDownLatch(count);
        // A local copy keeps the waiting thread on this latch even if uploadLatch is reassigned.
        final CountDownLatch latch = uploadLatch;
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits until every upload has counted down; an interrupt falls through and
                    // still sends message 1.
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                refreshHandler.sendEmptyMessage(1);
            }
        });

        ScheduleItem item;
        // For example, three items create a latch of 3 and three requests; after the third
        // onAfter, await returns and message 1 finishes the flow.
        for (int i = 0; i < count; i++) {
            item = list.get(i);
            uploadScheduleItem(item.name, item.startTime, item.endTime, item.color, item.remark, item.hours);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            String name, startTime, endTime, color, remark, hours;
            switch (requestCode) {
                case requestCodeAdd:
                    // Adds a new item built from the editor's extras and appends it to the
                    // adapter.
                    if (data != null) {
                        name = data.getStringExtra("name");
                        startTime = data.getStringExtra("startTime");
                        endTime = data.getStringExtra("endTime");
                        color = data.getStringExtra("color");
                        remark = data.getStringExtra("remark");
                        hours = data.getStringExtra("hours");
                        ScheduleItem scheduleItem = new ScheduleItem();
                        scheduleItem.name = name;
                        scheduleItem.startTime = startTime;
                        scheduleItem.endTime = endTime;
                        scheduleItem.color = color;
                        scheduleItem.remark = remark;
                        scheduleItem.hours = hours;
                        scheduleAdapter.addItem(scheduleItem);
                    }
                    break;
                case requestCodeEdit:
                    if (data != null) {
                        name = data.getStringExtra("name");
                        startTime = data.getStringExtra("startTime");
                        endTime = data.getStringExtra("endTime");
                        color = data.getStringExtra("color");
                        remark = data.getStringExtra("remark");
                        hours = data.getStringExtra("hours");
                        // A true isDeleteSchedule removes the row at selectedIndex; otherwise that
                        // row is replaced with the edited values.
                        boolean isDelete = data.getBooleanExtra("isDeleteSchedule", false);
                        if (isDelete) {
                            scheduleAdapter.removeItem(selectedIndex);
                        } else {
                            ScheduleItem scheduleItem = new ScheduleItem();
                            scheduleItem.name = name;
                            scheduleItem.startTime = startTime;
                            scheduleItem.endTime = endTime;
                            scheduleItem.color = color;
                            scheduleItem.remark = remark;
                            scheduleItem.hours = hours;
                            scheduleAdapter.replaceItem(selectedIndex, scheduleItem);
                        }
                    }
                    break;
                default:break;
            }
        }
    }
}
