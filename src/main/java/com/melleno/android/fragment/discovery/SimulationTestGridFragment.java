/*
 * Shows a two-column grid of exam papers for either a paper id or, when an inner exam id is set,
 * an inner exam group, and handles tapping, unlocking and reloading them. Every list load goes
 * through requestList, which picks a cache key or page link and hands the reply to listCallback or
 * to a caller's callback; listCallback pages the adapter and, after a cache read, starts a network
 * reload. Tapping a locked item opens an unlock dialog whose credit, share and password paths all
 * end by marking the tapped item unlocked through shareHelper.onShareFinished, using
 * selectedPosition recorded at tap time. An exam-progress broadcast reloads the first page, and
 * receivers and dialogs are released in onDestroy.
 */
package com.melleno.android.fragment.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.SimulationTestAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.AnswerBean;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.ExamListBean;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.dialog.CreditsLockDialog2;
import com.melleno.android.exam.ExamProgressBroadcasts;
import com.melleno.android.exam.ExamStatusChecks;
import com.melleno.android.exam.ExamSubmitController;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.ExamListCallback;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.share.ShareChooseDialog;
import com.melleno.android.share.ShareChooseNewView;
import com.melleno.android.share.ShareTextBuilder;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.SwipeRefreshColorLayout;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 模拟考场数据列表
 */
public class SimulationTestGridFragment extends BaseListFragment {
    private static final String SIMULATION_LIST_PATH = ApiUrls.examSimulationUrl;
    /**
     * Used in place of the simulation path whenever innerExamId is non-empty, both for the
     * first-page URL and for the cache key.
     */
    private static final String INNER_EXAM_LIST_PATH = ApiUrls.openExamSimulationUrl;
    private final int spanCount = 2;
    private ShareActionController shareHelper;
    private NoteRequests examDataLoader;
    private ExamSubmitController examStarter;
    private String examTitle;
    private String paperId;
    //只有内部试题，才有这个参数
    private String innerExamId;
    private int sortIndex;
    private String shareText;
    private final int pageSize = 80;
    //选中的item
    private int selectedPosition;
    private SimulationTestAdapter gridAdapter;
    private CreditsLockDialog2 answerSheetDialog;
    private ShareChooseDialog shareDialog;

    /**
     * Builds the first-page URL from the path and id parameters matching the mode; requestList
     * uses it as both cache key and tag when it has no page link.
     */
    @Override
    public String getRequestTag() {
        if(TextUtils.isEmpty(innerExamId)){
            return buildUrl(SIMULATION_LIST_PATH, getApiService().storeParams(paperId));
        }else{
            return buildUrl(INNER_EXAM_LIST_PATH, getApiService().groupIdParams(innerExamId));
        }
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String url) {

    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public void setInnerExamId(String innerExamId) {
        this.innerExamId = innerExamId;
    }

    /**
     * 初始化标题
     */
    private String buildTitle() {
        return TextUtils.isEmpty(innerExamId) ? "模拟考场" : "内部试题";
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    @Override
    public void initViews() {
        super.initViews();
        //初始话标题
        setTitle(buildTitle(), true);
        // Paired with the unregister call at the end of onDestroy.
        ExamProgressBroadcasts.registerExamProgressReceiver(activity, progressReceiver);
        // Must exist before any tap, since the unlock callbacks and the lazily built examStarter
        // both use it.
        examDataLoader = new NoteRequests(getHttpManager());
        initShareHelper();
        // Left, top and right use the shadow padding dimension; the bottom takes the list's
        // current bottom edge instead.
        recyclerView.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.shadow_recyclerView_padding),
                activity.getResources().getDimensionPixelSize(R.dimen.shadow_recyclerView_padding),
                activity.getResources().getDimensionPixelSize(R.dimen.shadow_recyclerView_padding),
                recyclerView.getBottom());
    }

    @Override
    public void initData() {
        // Pull-to-refresh reads the cached first page first; listCallback sees requestLocalCache
        // set and then calls loadPage(false, null), so the user gets the cached page and then
        // fresh data.
        setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(true, null);
            }
        });
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {
        // Also stored in the inherited layoutManager field, so base-class code sees the grid
        // manager.
        layoutManager = new GridLayoutManager(activity, spanCount);
        return layoutManager;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        gridAdapter = new SimulationTestAdapter(activity);
        gridAdapter.setItemClick(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Recorded before any branch because the share and unlock completion later looks
                // up the item by this position.
                selectedPosition = position;
                AppGlobals.currentUrl = paperId;
                AnswerBean answerBean = gridAdapter.getItem(position);
                if (answerBean != null) {
                    // When needsRemoteFetch returns true for the item's unlocked flag and unlock
                    // types, the unlock dialog is shown and the exam is not opened.
                    if (ExamStatusChecks.needsRemoteFetch(answerBean.unlocked, answerBean.unlockTypes)) {
                        showAnswerSheet(answerBean.title, answerBean.credit, answerBean.unlockTypes);
                    } else {
                        // Inner-exam items go to the group exam time screen and return before
                        // examStarter is touched.
                        if (!TextUtils.isEmpty(innerExamId)) {
                            ActivityNavigator.openCheckGroupExamTime(activity, answerBean);
                            return;
                        }
                        // Created once on the first playable tap and reused, so it keeps the
                        // paperId held at that moment.
                        if (examStarter == null) {
                            examStarter = new ExamSubmitController(activity, paperId, examDataLoader,
                                    !TextUtils.isEmpty(innerExamId));
                        }
                        examStarter.startExam(answerBean);
                    }
                } else {
                    // A null item means the adapter had nothing at that position.
                    ToastUtils.showToast(activity, "该试卷没有数据哦");
                }
            }
        });
        return gridAdapter;
    }

    @Override
    public void refreshData() {
        loadPage(false, null);
    }


    /**
     * Takes the page key saved by the last successful reply rather than looking at the loadMore
     * flag.
     */
    @Override
    public void loadData(boolean loadMore) {
        loadPage(false, getPageKey());
    }

    @Override
    public void onDestroy() {
        // The unlock dialog is released and cleared before super.onDestroy; the other helpers are
        // closed after it.
        if (answerSheetDialog != null) {
            answerSheetDialog.release();
            answerSheetDialog = null;
        }
        super.onDestroy();
        if (examDataLoader != null) {
            examDataLoader.flushPendingUrls();
        }
        if (examStarter != null) {
            examStarter.dismissExamRetakeDialog();
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        if (shareHelper != null) {
            shareHelper.unregister();
            shareHelper = null;
        }
        LocalBroadcastHelper.unregisterReceiver(activity, progressReceiver);
    }

    private void initShareHelper() {
        // onShareFinished is also called straight from detailCallback after a credit or password
        // unlock, so it is the one place an item is marked unlocked.
        shareHelper = new ShareActionController(activity, 2) {
            @Override
            public void onShareFinished() {
                // Unregistering here means the next share has to register again, which
                // onShareChosen checks with isRegistered.
                if (shareHelper != null) {
                    shareHelper.unregister();
                }
                Logger.logInfo("info", "shareSuccess-------------------");
                AnswerBean answerBean = gridAdapter.getItem(selectedPosition);
                if (answerBean != null) {
                    // Only the local item changes and the row is redrawn; no list request is made.
                    answerBean.unlocked = true;
                    gridAdapter.refreshItem(selectedPosition);
                }
            }
        };
    }

    BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the exam progress refresh action triggers a reload, and it goes straight to the
            // network for the first page.
            if (intent != null && "com.melleno.android.exam_progress_refresh".equals(intent.getAction())) {
                Logger.logInfo("info", "BROADCAST_EXAM_PROGRESS_REFRESH");
                loadPage(false, null);
            }
        }
    };

    /**
     * 显示解锁对话框
     */
    private void showAnswerSheet(String title, int examCredit, List<Integer> likeOrShareList) {
        this.examTitle = title;
        if (answerSheetDialog == null) {
            answerSheetDialog = new CreditsLockDialog2(activity) {
                @Override
                public void onUnlockByCredits(int credits) {
                    answerSheetDialog.hide();
                    if (examDataLoader != null) {
                        // Credit unlock sends the title and the credit amount chosen in the
                        // dialog, and the reply is handled by detailCallback.
                        examDataLoader.loadPage(examTitle, 20, credits, detailCallback);
                    }
                }

                @Override
                public void onUnlockByShare() {
                    answerSheetDialog.hide();
                    // Share unlock does not call the server here; completion comes through
                    // shareHelper.onShareFinished.
                    showShareDialog();
                }

                @Override
                public void onUnlockByPassword(String password) {
                    answerSheetDialog.hide();
                    if (examDataLoader != null) {
                        // Password unlock sends the literal "examsimulation", the title and the
                        // password; detailCallback handles the reply.
                        examDataLoader.loadMatch("examsimulation", examTitle, password,
                                detailCallback);
                    }
                }
            };
        }
        answerSheetDialog.setCredits(examCredit);
        answerSheetDialog.applyRewards(likeOrShareList);
        answerSheetDialog.show();
    }

    private void showShareDialog() {
        // The share dialog and its listeners are created once; later calls only show it again with
        // fresh title text.
        if (shareDialog == null) {
            shareDialog = new ShareChooseDialog(activity, new ShareChooseNewView.ShareChooseListener() {
                @Override
                public void onShareChosen(String shareUrl) {
                    shareDialog.dismiss();
                    // An empty link or a helper already cleared by onDestroy ends the choice with
                    // nothing prepared.
                    if (shareHelper == null || TextUtils.isEmpty(shareUrl)) {
                        return;
                    }
                    if (!shareHelper.isRegistered()) {
                        shareHelper.register(activity);
                    }
                    // These fields describe the pending share to the controller; paperId and
                    // examTitle point it at the paper being unlocked.
                    ShareActionController.currentClassName = activity.getClass().getSimpleName();
                    shareHelper.actionId = "4";
                    shareHelper.actionParam = shareUrl;
                    shareHelper.actionExtra1 = paperId;
                    shareHelper.actionExtra2 = examTitle;
                }
            });
            shareDialog.setShareTypeListener(new ShareChooseNewView.ShareTypeChooseListener() {
                @Override
                public void onShareTypeChosen(int platform) {
                    // Platform 100 gets buildShareContent(true) and every other platform
                    // buildShareContent(false); the text is pushed into the open dialog.
                    if (platform == 100) {
                        shareText = ShareTextBuilder.buildShareContent(true);
                    } else {
                        shareText = ShareTextBuilder.buildShareContent(false);
                    }
                    shareDialog.setContent(shareText);
                }
            });
            shareDialog.setHandlerSinaShare2(false);
            shareDialog.setHideCopyAndBrowser2(true);
        }
        String appName = getResources().getString(R.string.app_name);
        String title = ShareTextBuilder.buildSimulationShareText(activity);
        // shareText is whatever the last platform choice produced, and stays null until a platform
        // is picked.
        shareDialog.show(ShareChooseDialog.getExamUrl(), null, appName,
                shareText,
                title);
    }

    /**
     * Handles replies to the credit and password unlock requests, wrapping them in the loading
     * indicator.
     */
    BaseResponseCallback detailCallback = new BaseResponseCallback() {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            getLoadingHelper().showLoading();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            getLoadingHelper().hideLoading();
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        // Errors are reported first; only a successful reply shows the toast and marks the
        // selected item unlocked.
        public void handleResponse(BaseResponse baseResponse) {
            ResponseChecker.handleError(activity, baseResponse);
            if (ResponseChecker.isSuccess(baseResponse)) {
                ToastUtils.showToast(activity, "已解锁");
                if (shareHelper != null) {
                    shareHelper.onShareFinished();
                }
            }
        }
    };

    /**
     * Default receiver of every list reply, whether from cache, network or deliverResult.
     */
    ExamListCallback listCallback = new ExamListCallback() {
        @Override
        public void onAfter() {
            // finishLoading runs here together with the spinner stop.
            finishLoading();
            // The refresh spinner stops after every list response, whether it succeeded or not.
            setRefreshing(false);
        }

        @Override
        public void writeToCache(String response) {
            // Only first pages are cached, so the cache under getListCacheKey always holds a first
            // page.
            if (!isLoadingMore()) {
                getHttpManager().saveCache(getListCacheKey(), response);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            finishLoadMore();
        }

        @Override
        public void onResponse(Object response) {
            handleResponse((ExamListBean) response);
        }

        // With a successful reply the next page key is saved first. Ten items on a first load go
        // to updateData with false; an empty reply while not loading more, or with an empty
        // adapter, shows the no-data view and clears the adapter. An empty reply during load-more
        // on a filled grid keeps the shown items.
        public void handleResponse(ExamListBean response) {
            ResponseChecker.handleError(activity, response);
            boolean hasNextPage = false;
            if (ResponseChecker.isSuccess(response)) {
                //处理分页
                setPageKey(response.nextPage);
                List<AnswerBean> datas = response.list;
                if (ListUtil.isNotEmpty(datas)) {
                    setNoDataVisible(false);
                    gridAdapter.updateData(datas, isLoadingMore());
                } else {
                    if (gridAdapter.getItemCount() == 0 || !isLoadingMore()) {
                        setNoDataVisible(true);
                        gridAdapter.setData(null);
                    }
                }
                // A failed reply leaves hasNextPage false, so load-more is turned off.
                hasNextPage = gridAdapter.isValidData(response.nextPage, datas);
            }
            gridAdapter.setLoadMoreEnabled(hasNextPage);
            // After a cache read a network reload follows; that reload sets requestLocalCache back
            // to false, so this runs once per refresh.
            if (requestLocalCache) {
                loadPage(false, null);
            }
        }
    };

    /**
     * Example: with no inner id and paperId "p1", the key is the simulation path, then "/", then
     * "p1" (the Android separator).
     */
    private String getListCacheKey() {
        return TextUtils.isEmpty(innerExamId) ? SIMULATION_LIST_PATH + File.separator + paperId :
                INNER_EXAM_LIST_PATH + File.separator + innerExamId;
    }

    /**
     * A cache read always uses the fixed cache key; a network read uses the page link or, when
     * that is empty, the first-page URL. The same string serves as the request tag.
     */
    private void requestList(boolean fromCache, String pageLink, Callback callback) {
        // Set before the request is sent so that listCallback can tell a cache reply from a
        // network one.
        this.requestLocalCache = fromCache;
        String cacheKey, requestTag;
        if (fromCache) {
            cacheKey = getListCacheKey();
            requestTag = cacheKey;
        } else {
            cacheKey = TextUtils.isEmpty(pageLink) ? getRequestTag() : pageLink;
            requestTag = cacheKey;
        }
        if (callback != null) {
            request(3, fromCache, cacheKey, requestTag, null, callback);
        } else {
            request(3, fromCache, cacheKey, requestTag, null, listCallback);
        }
    }

    private void loadPage(boolean fromCache, String pageLink) {
        requestList(fromCache, pageLink, null);
    }

    /**
     * Loads the first page from the network and sends the reply to the given callback instead of
     * listCallback; SimulationTestViewPagerFragment uses it and then feeds the reply back through
     * deliverResult.
     */
    public void loadWithCallback(Callback callback) {
        requestList(false, null, callback);
    }

    /**
     * Runs listCallback as if the reply had arrived for this fragment, then onAfter to stop
     * loading and the spinner.
     */
    public void deliverResult(ExamListBean data) {
        if (listCallback != null) {
            listCallback.onResponse(data);
            listCallback.onAfter();
        }
    }

}
