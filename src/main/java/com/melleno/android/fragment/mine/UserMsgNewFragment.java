package com.melleno.android.fragment.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.common.util.ListUtil;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.ChooseHospSchoolAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.TabItem;
import com.melleno.android.bean.TabListResponse;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.net.callback.TabListCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ResponseChecker;

import okhttp3.Call;

/**
 * 消息中心：列出消息分类和各自的未读数（有 groupId 时是该群组的消息分类），点击进入该分类的消息列表。
 * 个人消息的未读总数通过 "com.melleno.android.user_msg_refresh" 广播给"我的"页
 */
public class UserMsgNewFragment extends BaseListFragment {
    /**
     * 分类的 type：通知、评论、资讯、群组的入群申请，其余为消息
     */
    public static final int TYPE_NOTIFICATION = 2;
    public static final int TYPE_COMMENT = 3;
    public static final int TYPE_NEWS = 4;
    public static final int TYPE_GROUP_APPLY = 41;

    private String groupId;
    private ChooseHospSchoolAdapter adapter;
    private boolean firstResumeDone;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new ChooseHospSchoolAdapter(activity);
        adapter.setShowRightIcon(true);
        adapter.setItemClick(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TabItem item = adapter.getItem(position);
                if (item != null) {
                    openCategory(item);
                }
            }
        });
        return adapter;
    }

    private void openCategory(TabItem item) {
        switch (item.type) {
            case TYPE_NOTIFICATION:
                ActivityNavigator.openUserMsgTypeNotification(activity, item.linkUrl, item.title, groupId);
                break;
            case TYPE_COMMENT:
                ActivityNavigator.openUserMsgTypeComment(activity, item.linkUrl, item.title, groupId);
                break;
            case TYPE_NEWS:
                ActivityNavigator.openUserMsgTypeNews(activity, item.linkUrl, item.title, groupId);
                break;
            case TYPE_GROUP_APPLY:
                ActivityNavigator.openGroupApplyList(activity, groupId);
                break;
            default:
                ActivityNavigator.openUserMsgTypeMsg(activity, item.linkUrl, item.title, groupId);
                break;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle("我的消息", true);
        toolbarLayout.resetBackground();
        showNoDataText("暂时没有消息");
    }

    @Override
    public void initData() {
        onRequestResult(false, getRequestTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从分类列表回来时刷新未读数
        if (firstResumeDone) {
            onRequestResult(false, getRequestTag());
        }
        firstResumeDone = true;
    }

    @Override
    public String getRequestTag() {
        if (TextUtils.isEmpty(groupId)) {
            return buildUrl(ApiUrls.noticesCategoriesUrl, getApiService().basicParams());
        }
        return buildUrl(ApiUrls.groupMessageCategoriesUrl, getApiService().groupIdParams(groupId));
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String tag) {
        request(3, cache, tag, tag, null, categoryCallback);
    }

    @Override
    public void loadData(boolean loadMore) {
        onRequestResult(false, getRequestTag());
    }

    @Override
    public void refreshData() {
        onRequestResult(false, getRequestTag());
    }

    TabListCallback categoryCallback = new TabListCallback<TabListResponse>() {
        @Override
        public void onResponse(TabListResponse response) {
            ResponseChecker.showErrorIfNeeded(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                int unread = 0;
                if (ListUtil.isNotEmpty(response.tabs)) {
                    for (TabItem item : response.tabs) {
                        // 行上显示分类名和未读数
                        item.iconUrl = item.count > 0 ? item.title + "（" + item.count + "条未读）" : item.title;
                        unread += item.count;
                    }
                }
                setNoDataVisible(!ListUtil.isNotEmpty(response.tabs));
                adapter.setData(response.tabs);
                if (TextUtils.isEmpty(groupId)) {
                    Intent intent = new Intent("com.melleno.android.user_msg_refresh");
                    intent.putExtra("count", unread);
                    LocalBroadcastHelper.sendBroadcast(activity, intent);
                }
            }
            finishLoading();
        }

        @Override
        public void onError(Call call, Exception e) {
            finishLoading();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            setRefreshing(false);
        }
    };
}
