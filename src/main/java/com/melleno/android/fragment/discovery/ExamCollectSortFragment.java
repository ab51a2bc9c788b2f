/*
 * Lists the user's saved exam items for one collection id, with pull-to-refresh, a clear-all
 * action and a reload on return from an opened item. Requests go through the base class request
 * method, with getRequestTag passed as the page key; listCallback writes each body to a cache
 * keyed by the collection id and replaces the adapter data. initData asks for the cached copy
 * first, and handleResult then sends one network request. Clearing is confirmed in CommonTipDialog
 * and sent as a delete through NoteRequests, emptying the list on success. collectId should be set
 * before loading, as the tag, cache key and delete request all use it.
 */
package com.melleno.android.fragment.discovery;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.ExpandableExamStatAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.TreeNodeBean;
import com.melleno.android.bean.TreeResultBean;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.listener.ItemSelectListener;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.KeyedTreeResultCallback;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;

import java.io.File;

import okhttp3.Call;

/**
 * 考试-我的收藏
 */
public class ExamCollectSortFragment extends BaseListFragment {

    /**
     * This one URL is both the base of the request tag and the prefix of the cache key.
     */
    private final String cacheKeyPrefix = ApiUrls.examinationFavoriteListUrl;
    private ExpandableExamStatAdapter adapter;
    private NoteRequests requestHelper;
    private CommonTipDialog clearDialog;
    private String collectId;
    /**
     * Set when an item is opened and cleared in onResume, so each return from an item reloads the
     * list once.
     */
    private boolean needsRefresh;

    @Override
    public String getRequestTag() {
        // The tag is built from the URL prefix and the store parameters for collectId.
        return buildUrl(cacheKeyPrefix, getApiService().storeParams(collectId));
    }

    @Override
    public void onRequestResult(boolean cache, String pagekey) {
        // Callers pass the request tag as pagekey, and it fills both the third and fourth
        // arguments of request.
        request(3, cache, pagekey, pagekey, null, listCallback);
    }

    @Override
    public void loadData(boolean loadMore) {

    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    KeyedTreeResultCallback listCallback = new KeyedTreeResultCallback() {

        @Override
        public void onResponse(Object response) {
            handleResult((TreeResultBean) response);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            setRefreshing(false);
        }

        @Override
        public void writeToCache(String encryptBody) {
            // Example: with collectId "7" the body is stored under the prefix followed by "/7".
            String cacheKey = cacheKeyPrefix + File.separator + collectId;
            getHttpManager().putCache(cacheKey, encryptBody);
        }

        public void handleResult(TreeResultBean result) {
            ResponseChecker.checkResponse(activity, result);
            if (ResponseChecker.isSuccess(result)) {
                if (ListUtil.isNotEmpty(result.nodes)) {
                    setNoDataVisible(false);
                    // Each response replaces the whole list; there is no appending.
                    adapter.setData(result.nodes);
                } else {
                    setNoDataVisible(true);
                    adapter.setData(null);
                }
            }
            // After a cache read the list is fetched again with cache=false, so this follows up
            // only once.
            if (requestLocalCache) {
                //刷新数据
                onRequestResult(false, getRequestTag());
            }


        }

        @Override
        public String getKey() {
            return null;
        }

        @Override
        public void onError(Call call, Exception e) {
        }

    };

    @Override
    public void initViews() {
        super.initViews();
        setTitle("我的收藏", true);
        setRightText("清空", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing is offered when the adapter has rows; with none, a toast says there is
                // no data.
                if (adapter.getItemCount() > 0) {
                    showClearDialog();
                } else {
                    ToastUtils.showToast(activity, "暂无数据");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // requestHelper is nulled here; getRequestHelper builds a new one whenever a clear is sent
        // afterwards.
        if (requestHelper != null) {
            requestHelper.flushPendingUrls();
            requestHelper = null;
        }
        if (clearDialog != null) {
            clearDialog.release();
            clearDialog = null;
        }
    }

    /**
     * This lazily creates the request helper; it is called again after onDestroy
     * has nulled it.
     */
    private NoteRequests getRequestHelper() {
        if (requestHelper == null) {
            requestHelper = new NoteRequests(getHttpManager());
        }
        return requestHelper;
    }

    private void showClearDialog() {
        if (clearDialog == null) {
            // The dialog is built once; its left button sends the clear and its right button only
            // closes it.
            clearDialog = new CommonTipDialog(activity, "确认要清空收藏夹吗") {
                @Override
                public void onLeftClick() {
                    clearDialog.hide();
                    //清空收藏
                    getRequestHelper().deleteExamRecords(4, "store", collectId, clearCallback);
                }

                @Override
                public void onRightClick() {
                    clearDialog.hide();
                }
            };
            clearDialog.setLeftText("清空");
            clearDialog.setRightText("算了");
        }
        clearDialog.show();
    }

    //删除收藏夹
    BaseResponseCallback clearCallback = new BaseResponseCallback() {

        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        @Override
        public void onError(Call call, Exception e) {
            // A failed delete shows the no-network tip and leaves the list as it is.
            ToastUtils.showToastResource(activity, R.string.no_net_tip);
        }

        public void handleResponse(BaseResponse result) {
            ResponseChecker.checkResponse(activity, result);
            if (ResponseChecker.isSuccess(result)) {
                ToastUtils.showToast(activity, "已清空");
                // On success the list is emptied locally without asking the server for the list
                // again.
                setNoDataVisible(true);
                adapter.setData(null);
            }
        }
    };

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter is built with 4, the same value this screen passes when opening an item.
        adapter = new ExpandableExamStatAdapter(activity, 4);
        adapter.setClickListener(new ItemSelectListener() {

            @Override
            public void onItemSelected(TreeNodeBean bean, int flag, int position) {
                if (bean != null) {
                    Logger.logInfo("info", "bean: " + bean.id);
                    // needsRefresh is set before the item opens so onResume reloads the list when
                    // the user comes back.
                    needsRefresh = true;
                    ActivityNavigator.openExamTestingWithNext(activity, bean.analysis, bean.id, null, false, 4);
                }
            }
        });
        return adapter;
    }

    @Override
    public void refreshData() {
        // A refresh skips the cache and goes to the network.
        onRequestResult(false, getRequestTag());
    }

    @Override
    public void initData() {
        // The first load uses cache=true, which triggers one follow-up network request.
        onRequestResult(true, getRequestTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            // The flag is cleared before the request so one return triggers exactly one reload.
            needsRefresh = false;
            onRequestResult(false, getRequestTag());
        }
    }
}
