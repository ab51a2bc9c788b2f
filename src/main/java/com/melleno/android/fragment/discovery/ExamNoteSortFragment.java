/*
 * Shows the note chapters of one chapter as an expandable tree, with a clear-all action, and
 * reloads when a note is deleted on the note list screen. Every load goes through onRequestResult:
 * initData asks for cached data first, while refreshData and the broadcast receiver force a
 * network load. listCallback fills the adapter and, when the base request marked a local-cache
 * read, chains a network reload after it. Responses are written to the HTTP cache under the note
 * list URL, a separator and the chapter id. The receiver is registered in afterAttach and
 * unregistered in onDestroy, and tapping a node opens the note list for that node's id.
 */
package com.melleno.android.fragment.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.melleno.android.data.LocalBroadcastHelper;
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

import okhttp3.Call;
import okhttp3.Request;

/****
 * 笔记分类里面的某一节中的笔记列表
 */

public class ExamNoteSortFragment extends BaseListFragment {
    private String chapterId;
    private ExpandableExamStatAdapter adapter;
    private NoteRequests loader;
    private CommonTipDialog clearDialog;
    /**
     * Shared base for the request tag and the cache key written in writeToCache.
     */
    private final String cachePrefix = ApiUrls.examinationNoteListUrl;

    @Override
    public String getRequestTag() {
        // Rebuilt on each call from chapterId, so setChapterId has to come before initData for the
        // tag to carry the chapter.
        return buildUrl(cachePrefix, getApiService().storeParams(chapterId));
    }

    @Override
    public void onRequestResult(boolean cache, String cacheKey) {
        // The cache key is passed twice, as both the read key and the request key; cache chooses
        // between a cached read and a network load.
        request(3, cache, cacheKey, cacheKey, null, listCallback);
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle("我的笔记", true);
        setRightText("清空", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clear dialog is offered only when the tree holds rows; an empty list just
                // shows a toast.
                if (adapter.getItemCount() > 0) {
                    showClearDialog();
                } else {
                    ToastUtils.showToast(activity, "暂无数据");
                }
            }
        });
    }

    @Override
    public void initData() {
        // The first load reads the cache first (cache true); listCallback then chains the network
        // load.
        onRequestResult(true, getRequestTag());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in afterAttach.
        LocalBroadcastHelper.unregisterReceiver(activity, refreshReceiver);
        if (loader != null) {
            loader.flushPendingUrls();
            // Cleared so getLoader would build a new one if asked again.
            loader = null;
        }
        if (clearDialog != null) {
            clearDialog.release();
            clearDialog = null;
        }
    }

    /**
     * Built on first use; here only the clear action needs it.
     */
    private NoteRequests getLoader() {
        if (loader == null) {
            loader = new NoteRequests(getHttpManager());
        }
        return loader;
    }

    private void showClearDialog() {
        if (clearDialog == null) {
            // The buttons are reversed from the delete dialog on the note list screen: left
            // clears, right cancels, as the labels below show.
            clearDialog = new CommonTipDialog(activity, "确认要清空笔记夹吗") {
                @Override
                public void onLeftClick() {
                    // Hides the dialog first, then clears the whole folder for this chapter with
                    // scope "store" and code 5 as passed.
                    clearDialog.hide();
                    //清空笔记
                    getLoader().deleteExamRecords(5, "store", chapterId, clearCallback);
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

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The code 5 is passed to the adapter as it stands.
        adapter = new ExpandableExamStatAdapter(activity, 5);
        adapter.setClickListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(TreeNodeBean bean, int position, int actionType) {
                // Null nodes are ignored; otherwise the node's id becomes the argument for opening
                // its note list.
                if (bean != null) {
                    Logger.logInfo("info", "bean: " + bean.id);
                    ActivityNavigator.openExamNoteList(activity, bean.id);
                }
            }
        });
        return adapter;
    }

    @Override
    public void refreshData() {
        // A manual refresh skips the cache and goes to the network.
        onRequestResult(false, getRequestTag());
    }

    @Override
    protected void afterAttach() {
        super.afterAttach();
        // Registered on attach so deletes made on a note list opened from here reach this screen.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melleno.android.exam_note_chapter_refresh");
        LocalBroadcastHelper.registerReceiver(activity, refreshReceiver, intentFilter);
    }

    /*****************************************************************************************
     *   callbacks
     *****************************************************************************************/
    BaseResponseCallback clearCallback = new BaseResponseCallback() {

        @Override
        public void onResponse(Object result) {
            handleClearResult((BaseResponse) result);
        }

        @Override
        public void onError(Call call, Exception e) {
            // A failed clear leaves the tree as it was.
            ToastUtils.showToastResource(activity, R.string.no_net_tip);
        }

        public void handleClearResult(BaseResponse result) {
            ResponseChecker.handleResponse(activity, result);
            if (ResponseChecker.isSuccess(result)) {
                ToastUtils.showToast(activity, "已清空");
                // On success the list is emptied locally instead of being reloaded.
                setNoDataVisible(true);
                adapter.setData(null);
            }
        }
    };
    //广播接收从该列表的某一小节笔记列表删除某条笔记后,更新列表数据
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            // Only the refresh action triggers a reload; a null intent or any other action is
            // ignored.
            if (i != null && "com.melleno.android.exam_note_chapter_refresh".equals(i.getAction())) {
                // Forces a network load (cache false) so that counts changed by a delete show
                // up.
                onRequestResult(false, getRequestTag());
            }
        }
    };
    KeyedTreeResultCallback listCallback = new KeyedTreeResultCallback() {
        @Override
        public void onResponse(Object result) {
            handleResult((TreeResultBean) result);
        }

        // Errors show nothing; the spinner is still stopped in onAfter.
        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // The spinner shows for cached reads as well as network loads.
            setRefreshing(true);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            setRefreshing(false);
        }

        @Override
        public void writeToCache(String value) {
            // The key joins the prefix and chapter id with the platform file separator, e.g.
            // prefix + "/" + chapterId on Android.
            String key = cachePrefix + File.separator + chapterId;
            getHttpManager().putCache(key, value);
        }

        public void handleResult(TreeResultBean result) {
            // Only a success status touches the adapter; any other status leaves the current rows.
            ResponseChecker.handleResponse(activity, result);
            if (ResponseChecker.isSuccess(result)) {
                // A non-empty node list replaces the tree; an empty or null one clears it and
                // shows the empty view.
                if (ListUtil.isNotEmpty(result.nodes)) {
                    setNoDataVisible(false);
                    adapter.setData(result.nodes);
                } else {
                    setNoDataVisible(true);
                    adapter.setData(null);
                }
            }
            // After a cached result has been shown, a set requestLocalCache flag chains a network
            // reload; this runs whatever the result status was.
            if (requestLocalCache) {
                onRequestResult(false, getRequestTag());
            }
        }

        @Override
        public String getKey() {
            // No key is given by this callback.
            return null;
        }
    };

    @Override
    public String getRequestUrl() {
        return null;
    }

    /**
     * Paging requests do nothing here; loads go through onRequestResult instead.
     */
    @Override
    public void loadData(boolean loadMore) {

    }

}
