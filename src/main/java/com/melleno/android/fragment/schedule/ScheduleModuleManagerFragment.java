/*
 * Lets the user choose which of four fixed modules stay visible for one group, and saves the
 * hidden ones to the server. setGroupId must run before initViews, which builds the request URL,
 * marks whether the group is the user's stored current group, and takes the module state from
 * AppGlobals.currentCatalog. initData fills the adapter from buildModuleList, and each tap flips
 * one item's visible flag. Save needs at least one visible module, then posts the comma-joined
 * hidden type ids. On success the hidden set is published to AppGlobals.indexTitles, a local
 * broadcast is sent and the screen goes back.
 */
package com.melleno.android.fragment.schedule;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.melleno.android.R;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.ScheduleModuleAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.MessageItem;
import com.melleno.android.bean.NoteDetail;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ScheduleModuleManagerFragment extends BaseListFragment {

    /**
     * Order matters: buildModuleList gives the name at index j the title j and the type j + 1, so
     * the first name is type 1 and the last is type 4.
     */
    private static final String[] DEFAULT_MODULE_NAMES = {"公告", "排班表", "内部试题", "动态"};

    /**
     * Extra on the success broadcast; true when groupId equals the group id stored in preferences.
     */
    public static final String EXTRA_IS_CUR_GROUP = "isCurGroup";

    private ScheduleModuleAdapter moduleAdapter;

    /**
     * Rebuilt by collectUnselectedIds as hidden type mapped to the same type as text, then handed
     * to AppGlobals.indexTitles after a successful save.
     */
    private Map<Integer, String> selectedModules;
    private boolean curGroup;
    private String url;
    /**
     * Comma-joined hidden type ids sent by submitModuleChange, for example "2,4".
     */
    private String selectedIds;
    private String groupId;

    private NoteDetail moduleInfo;

    /**
     * Null becomes "", but this must still be called before initViews, where groupId.equals would
     * fail on null.
     */
    public void setGroupId(String groupId) {
        this.groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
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
    public void loadData(boolean loadMore) {

    }

    @Override
    public void onRequestResult(boolean cache, String url) {

    }

    @Override
    public void refreshData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_module_manager;
    }


    @Override
    public void initViews() {
        setTitle("模块管理", true);
        setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks a save that would hide every module.
                if (hasVisibleModule()) {
                    selectedIds = collectUnselectedIds();
                    submitModuleChange();
                } else {
                    ToastUtils.showToast(activity, "请至少选择一个模块");
                }
            }
        });

        // The same URL is used as both request tag and target in submitModuleChange.
        url = String.format(ApiUrls.groupManageModulesUrl, groupId);
        Logger.logInfo("url: " + url);

        // curGroup is only ever set to true here and keeps its default false otherwise.
        if (groupId.equals(AppPreferences.getGroupId(activity))) {
            curGroup = true;
        }

        selectedModules = new HashMap<>();

        moduleInfo = AppGlobals.currentCatalog;
        // Without a shared catalog an empty NoteDetail is used; buildModuleList null-checks its
        // tags, so every module can start visible.
        if (moduleInfo == null) {
            moduleInfo = new NoteDetail();
        }
        super.initViews();
        // The list is built locally from fixed names, so pull-to-refresh stays off.
        setRefreshEnabled(false);
    }

    @Override
    public void initData() {
        moduleAdapter.setData(buildModuleList());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared catalog so a later screen does not read this group's module state.
        AppGlobals.currentCatalog = null;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        moduleAdapter = new ScheduleModuleAdapter(activity);
        moduleAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MessageItem item = (MessageItem) moduleAdapter.getItem(position);
                if (item != null) {
                    // Only the flag flips and that row redraws; hidden items stay in the list so
                    // they can be turned back on.
                    item.visible = !item.visible;
                    moduleAdapter.refreshItem(position);
                }

            }
        });
        return moduleAdapter;
    }


    /**
     * 判断是否还有模块存在
     */
    private boolean hasVisibleModule() {
        int count = moduleAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            MessageItem item = (MessageItem) moduleAdapter.getItem(i);
            if (item != null && item.visible) {
                return true;
            }
        }
        return false;
    }


    /**
     * 收集 visible 为 false 的模块 id，逗号分隔
     */
    private String collectUnselectedIds() {
        // Cleared first so the map holds only the current hidden set. Example: types 2 and 4
        // hidden gives "2,4," and then "2,4" after the trailing comma is cut, plus map {2:"2",
        // 4:"4"}; with none hidden it returns "".
        selectedModules.clear();
        int count = moduleAdapter.getItemCount();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < count; i++) {
            MessageItem item = (MessageItem) moduleAdapter.getItem(i);
            if (item != null) {
                if (!item.visible) {
                    buffer.append(item.type + ",");
                    selectedModules.put(item.type, item.type + "");
                }
            }
        }
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }


    /**
     * 创建四个默认模块
     */
    private List<MessageItem> buildModuleList() {
        int moduleCount = DEFAULT_MODULE_NAMES.length;
        List<MessageItem> list = new ArrayList<MessageItem>();
        MessageItem item;
        for (int j = 0; j < moduleCount; j++) {
            item = new MessageItem();
            item.title = DEFAULT_MODULE_NAMES[j];
            switch (j) {
                case 0: // 公告
                    item.type = 1;
                    break;
                case 1:// 排班表
                    item.type = 2;
                    break;
                case 2:// 内部试题
                    item.type = 3;
                    break;
                case 3:// 动态
                    item.type = 4;
                    break;
            }

            // A module starts hidden when tags holds a non-empty value at its type; otherwise it
            // keeps the default flag.
            if (moduleInfo != null && moduleInfo.tags != null && !TextUtils.isEmpty(moduleInfo.tags.get(item.type))) {
                item.visible = false;
            }
            list.add(item);
        }
        return list;
    }


    private void submitModuleChange() {
        // Request code 6, with url passed as both tag and address.
        String data = getApiService().hideModulesParams(selectedIds);
        request(6, false, url, url, data, saveCallback);
    }


    BaseResponseCallback saveCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            onSaveResult((BaseResponse) response);
        }

        public void onSaveResult(BaseResponse response) {
            // handleResponse runs for every reply; the success branch adds the toast, the global
            // update, the broadcast and the exit.
            ResponseChecker.handleResponse(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                ToastUtils.showToast(activity, "模块修改成功");

                // Gives indexTitles the map of hidden types filled during the last
                // collectUnselectedIds.
                AppGlobals.indexTitles = selectedModules;

                Intent intent = new Intent("broadcast_group_module_upload_success");
                intent.putExtra(EXTRA_IS_CUR_GROUP, curGroup);
                LocalBroadcastHelper.sendBroadcast(activity, intent);
                // Leaves the screen only after a success; a failed save keeps the user here.
                notifyBackClick();
            }
        }

        @Override
        public void onError(Call request, Exception e) {

        }
    };


}
