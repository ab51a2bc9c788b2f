/*
 * Shows the user's wrong-answer questions for one folder as an expandable tree and opens a
 * question when its row is picked. initData first requests with cache enabled. loadCallback fills
 * the adapter, then sends a fresh network request if requestLocalCache is set. Opening a question
 * sets needsReload, so onResume fetches the list again when the user comes back. showClearDialog
 * asks for confirmation, and clearing goes through deleteExamRecords and clearCallback, which
 * empties the list.
 */
package com.melleno.android.fragment.discovery;

import android.support.v7.widget.RecyclerView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.ExpandableExamStatAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.TreeNodeBean;
import com.melleno.android.bean.TreeResultBean;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.listener.ItemSelectListener;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.KeyedTreeResultCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;

import java.io.File;
import java.util.List;

import okhttp3.Call;

/** 类说明：考试错题分类
 */
public class ExamErrorSortFragment extends BaseListFragment {

    private NoteRequests cacheService;
    private ExpandableExamStatAdapter questionAdapter;
    private CommonTipDialog clearConfirmDialog;

    private String folderId;

    private boolean needsReload;
    /**
     * Base for both the request tag and the cache key written in writeToCache.
     */
    private final String cachePrefix = ApiUrls.examinationIncorrectUrl;

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public String getRequestTag() {
        // The tag is the full URL: cachePrefix plus the store params for this folder.
        return buildUrl(cachePrefix, getApiService().storeParams(folderId));
    }

    @Override
    public void onRequestResult(final boolean cache, final String pageKey) {
        // Request type 3 with no body; the tag is used as both URL and key.
        request(3, cache, pageKey, pageKey, null, loadCallback);
    }

    @Override
    public void loadData(boolean loadMore) {

    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle("我的错题", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cacheService != null) {
            cacheService.flushPendingUrls();
            cacheService = null;
        }
        if(clearConfirmDialog!=null){
            clearConfirmDialog.release();
        clearConfirmDialog = null;
            }
    }

    /**
     * Created lazily and set to null in onDestroy, so a call after that builds a new instance.
     */
    private NoteRequests getCacheService() {
        if (cacheService == null) {
            cacheService = new NoteRequests(getHttpManager());
        }
        return cacheService;
            }

    private void showClearDialog() {
        if (clearConfirmDialog == null) {
            // The left button, "清空", runs onLeftClick and clears the folder. The right
            // button only closes the dialog.
            clearConfirmDialog = new CommonTipDialog(activity, "确认要清空错题夹吗") {

                @Override
                public void onLeftClick() {
                    clearConfirmDialog.hide();
                    // Deletes the records of type 3 under "store" for this folder; the result goes
                    // to clearCallback.
                    getCacheService().deleteExamRecords(3, "store", folderId, clearCallback);
                }

                @Override
                public void onRightClick() {
                    clearConfirmDialog.hide();
        }
    };
            clearConfirmDialog.setLeftText("清空");
            clearConfirmDialog.setRightText("算了");
        }
        clearConfirmDialog.show();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The 3 passed here matches the 3 sent when opening a question below.
        questionAdapter = new ExpandableExamStatAdapter(activity, 3);
        questionAdapter.setClickListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(TreeNodeBean bean, int visibility, int parent_position) {
                if (bean != null) {
                    Logger.logInfo("info", "bean: " + bean.id);
                    // Marks the list for a refetch in onResume after the question screen closes.
                    needsReload = true;
                    ActivityNavigator.openExamTestingWithNext(activity, bean.analysis, bean.id, null, false, 3);
                }
            }
        });
        return questionAdapter;
    }

    @Override
    public void refreshData() {
        // Pull-to-refresh bypasses the cache.
        onRequestResult(false, getRequestTag());
    }

    @Override
    public void initData() {
        // The first load may be served from the cache; loadCallback decides whether a network
        // request follows.
        onRequestResult(true, getRequestTag());
    }

    KeyedTreeResultCallback loadCallback = new KeyedTreeResultCallback() {

        @Override
        public void onError(Call call, Exception e) {

        }
        @Override
        public void writeToCache(String cacheKey) {
            // The key is cachePrefix, the platform file separator and folderId, for example prefix
            // + "/7" for folder "7" on Android; the value stored is the cacheKey argument.
            String _cacheKey = cachePrefix + File.separator + folderId;
            getHttpManager().putCachedValue(_cacheKey, cacheKey);
        }

        @Override
        public void onResponse(Object response) {
            handleTreeResult((TreeResultBean) response);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Stops the swipe spinner after success or failure.
            setRefreshing(false);
        }

        public void handleTreeResult(TreeResultBean resultBean) {
            ResponseChecker.showMessage(activity, resultBean);
            if (ResponseChecker.isSuccess(resultBean)) {
                if (ListUtil.isNotEmpty(resultBean.nodes)) {
                    setNoDataVisible(false);
                    questionAdapter.setData(resultBean.nodes);
                } else {
                    setNoDataVisible(true);
                    questionAdapter.setData((List) null);

                }
            }
            // When requestLocalCache is set, a second request follows. It is fired even if this
            // response failed.
            if (requestLocalCache) {
                onRequestResult(false, getRequestTag());
            }
        }

        @Override
        public String getKey() {
            return null;
        }

    };

    BaseResponseCallback clearCallback = new BaseResponseCallback() {
        @Override
        public void onError(Call call, Exception e) {
            // A network failure while clearing shows the no-network tip, and the list stays as it
            // was.
            ToastUtils.showToastResource(activity, R.string.no_net_tip);
        }
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        public void handleResponse(BaseResponse baseResponse) {
            ResponseChecker.showMessage(activity, baseResponse);
            if (ResponseChecker.isSuccess(baseResponse)) {
                ToastUtils.showToast(activity, "已清空");
                setNoDataVisible(true);
                questionAdapter.setData((List) null);
            }
            }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the request, so one return from a question triggers one
        // reload.
        if (needsReload) {
            needsReload = false;
            onRequestResult(false, getRequestTag());
        }
    }
}
