/*
 * Shows a paged list of chapter nodes for one exam and lets the user open a node or unlock it
 * first. requestList records whether a cache read was asked for, and loadCallback's handleResult
 * fills the adapter, shows or hides the top banner and, after a cache read, asks once more for the
 * first page from the network. Tapping a node that ExamStatusChecks says needs a remote fetch
 * opens CreditsLockDialog2: its credit and password routes send requests answered by
 * unlockCallback, and its share route goes through ShareChooseDialog and ShareActionController. A
 * finished share or a successful unlock marks the tapped row as answered. setExamId and setClassId
 * are read when the views are built and when requests go out, so they should be set before the
 * fragment starts.
 */
package com.melleno.android.fragment.discovery;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.ExamChapterAdapter2;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.TreeNodeBean;
import com.melleno.android.bean.TreeResultBean;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.dialog.CreditsLockDialog2;
import com.melleno.android.exam.ExamStatusChecks;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.KeyedTreeResultCallback;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.share.ShareChooseDialog;
import com.melleno.android.share.ShareChooseNewView;
import com.melleno.android.share.ShareTextBuilder;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class ExamClassListFragment extends BaseListFragment {

    private ExamChapterAdapter2 adapter;
    private NoteRequests requestHelper;
    private CreditsLockDialog2 unlockDialog;
    private String examId;
    private String unlockExamId;//需要解锁的考试的id
    private String classId;
    private View topLayout;
    //分享相关
    private ShareActionController shareHelper;
    /**
     * Text picked by the share-type listener; it stays null until a type is chosen, so the first
     * showing of the share dialog passes a null subtitle.
     */
    private String shareSubtitle;
    /**
     * Adapter position of the last tapped row; initLoadingCount reads it when a share finishes, so
     * a tap on another row before then moves the mark to that row.
     */
    private int selectedPosition;

    private ShareChooseDialog shareDialog;

    /**
     * examId keys the cache path, the list request and the simulation grid opened from the top
     * banner.
     */
    public void setExamId(String examId) {
        this.examId = examId;
    }

    /**
     * classId is read once, as the toolbar title in initViews.
     */
    public void setClassId(String classId) {
        this.classId = classId;
    }

    @Override
    public void initViews() {
        // The title is set before super.initViews(), which builds the toolbar that
        // toolbarLayout.resetBackground() then styles.
        setTitle(classId, true);
        super.initViews();
        toolbarLayout.resetBackground();
        topLayout = findView(R.id.fragment_exam_class_list_ll_top);
        topLayout.setOnClickListener(topClickListener);
        // The banner starts hidden and handleResult shows it only when the result sets showTop.
        topLayout.setVisibility(View.GONE);
        initShareHelper();
        // requestList does nothing while requestHelper is null, so list requests go out only
        // between here and onDestroy.
        requestHelper = new NoteRequests(getHttpManager());
    }

    @Override
    public void initData() {
        // initData sends no request itself; loading starts from this pull-to-refresh listener.
        setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh first passes fromCache=true and no page key; handleResult then follows
                // up with a normal first-page request.
                requestList(true, null);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each helper is nulled after release so callbacks that arrive later see null and skip
        // their work.
        if (requestHelper != null) {
            requestHelper.flushPendingUrls();
            requestHelper = null;
        }
        if (unlockDialog != null) {
            unlockDialog.release();
            unlockDialog = null;
        }
        if (shareHelper != null) {
            shareHelper.unregister();
            shareHelper = null;
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new ExamChapterAdapter2(activity);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                selectedPosition = position;
                // A null item is ignored, so a stale position after the data changes does nothing.
                TreeNodeBean bean = (TreeNodeBean) adapter.getItem(position);
                if (bean != null) {
                    //判断是否需要解锁，如果需要解锁的话显示解锁界面
                    boolean needFetch = ExamStatusChecks.needsRemoteFetch(bean.answered, bean.answerIndexes);
                    // When a fetch is needed, the node's position value is what the dialog
                    // receives as its credit count.
                    if (needFetch) {
                        showUnlockDialog(bean.id, bean.position, bean.answerIndexes);
                    } else {
                        // Nodes that need no fetch open straight into their chapter list with the
                        // node's analysis value.
                        ActivityNavigator.openExamClassChapterList(activity, bean.id, bean.analysis);
                    }
                }
            }
        });
        return adapter;
    }

    @Override
    public void refreshData() {
        // A plain refresh goes to the network for the first page: fromCache=false and no page key.
        requestList(false, null);
    }


    @Override
    public void loadData(boolean loadMore) {
        // The loadMore flag is not passed on; the page key saved by handleResult picks the next
        // page, and handleResult checks isLoadingMore to tell a next page from a first one.
        requestList(false, getPageKey());
    }

    @Override
    public String getRequestTag() {
        // This fragment builds its requests in requestList, and these base hooks return null or do
        // nothing.
        return null;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String pagekey) {
    }

    View.OnClickListener topClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fragment_exam_class_list_ll_top:
                    // The banner is the one view with this listener; it opens the simulation grid
                    // for the same examId.
                    ActivityNavigator.openSimulationTestGrid(activity, examId);
                    break;
            }
        }
    };

    /**
     * 解锁协议
     */
    BaseResponseCallback unlockCallback = new BaseResponseCallback() {

        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // The loading view covers the unlock request and onAfter hides it again.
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

        // A successful unlock calls shareHelper.onShareFinished, the same path as a finished
        // share, which unregisters the share listener and marks the tapped row as answered.
        public void handleResponse(BaseResponse result) {
            ResponseChecker.checkResponse(activity, result);
            if (ResponseChecker.isSuccess(result)) {
                ToastUtils.showToast(activity, "已解锁");
                if (shareHelper != null) {
                    shareHelper.onShareFinished();
                }
            }
        }
    };

    /**
     * Receives every list request sent by requestList, cache reads and network loads alike.
     */
    KeyedTreeResultCallback loadCallback = new KeyedTreeResultCallback() {

        @Override
        public void onResponse(Object response) {
            handleResult((TreeResultBean) response);
        }

        @Override
        public void onError(Call call, Exception e) {
            // A failure ends both the first-load and load-more states so the list does not stay
            // waiting.
            finishLoading();
            finishLoadMore();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // The refresh spinner stops after every request, success or failure.
            setRefreshing(false);
        }

        @Override
        public void writeToCache(String encryptBody) {
            super.writeToCache(encryptBody);
            // The body is stored under getCacheKey, so each exam keeps its own cached list.
            getHttpManager().putCache(getCacheKey(), encryptBody);
        }

        public void handleResult(TreeResultBean result) {
            ResponseChecker.checkResponse(activity, result);
            if (ResponseChecker.isSuccess(result)) {
                // The page key is saved before the list is drawn; the next loadData sends it.
                setPageKey(result.pageKey);
                //顶部提示
                topLayout.setVisibility(result.showTop ? View.VISIBLE : View.GONE);
                //列表显示
                if (ListUtil.isNotEmpty(result.nodes)) {
                    setNoDataVisible(false);
                    // isLoadingMore lets the adapter tell a next page from a first page.
                    adapter.updateData(result.nodes, isLoadingMore());
                } else {
                    // Example: with 20 rows shown and an empty page 2, itemCount is 20 and loading
                    // more is true, so the 20 rows stay; an empty first page clears the list and
                    // shows the empty view.
                    if (adapter.getItemCount() == 0 || !isLoadingMore()) {
                        //无分页，或，第一页数据为空
                        setNoDataVisible(true);
                        adapter.setData(null);//清空数据
                    }
                }
            }
            // finishLoading runs for failed results as well as successful ones.
            finishLoading();
            // requestLocalCache was set by requestList; after a cache read the first page is
            // loaded again with fromCache=false (from the network), so this runs only once.
            if (requestLocalCache) {
                //刷新数据
                requestList(false, null);
            }
        }

        @Override
        public String getKey() {
            return null;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam_class_list;
    }

    private void showUnlockDialog(String parentId, int credits, List<Integer> answerIndexes) {
        // The dialog is built once and reused, and unlockExamId is overwritten on every call, so
        // its callbacks always act on the latest tapped node.
        unlockExamId = parentId;
        if (unlockDialog == null) {
            unlockDialog = new CreditsLockDialog2(activity) {
                @Override
                public void onUnlockByCredits(int count) {
                    unlockDialog.hide();
                    Logger.logInfo("info", "creditsUnLock: " + count);
                    if (requestHelper != null) {
                        // The credit route sends the node id, a fixed 29 and the chosen count; the
                        // reply goes to unlockCallback.
                        requestHelper.loadPage(unlockExamId, 29, count, unlockCallback);
                    }
                }

                @Override
                public void onUnlockByPassword(String password) {
                    unlockDialog.hide();
                    Logger.logInfo("info", "password: " + password);
                    if (requestHelper != null) {
                        // The password route sends the entered password with the node id to the
                        // same unlockCallback.
                        requestHelper.loadMatch("examination", unlockExamId, password, unlockCallback);
                    }
                }

                @Override
                public void onUnlockByShare() {
                    unlockDialog.hide();
                    // No request is sent here; the row is marked only when the share helper
                    // reports a finished share.
                    showShareDialog();
                }
            };
        }
        // Credits and reward indexes are set on each showing because the dialog instance is reused
        // across nodes.
        unlockDialog.setCredits(credits);
        unlockDialog.applyRewards(answerIndexes);
        unlockDialog.show();
    }


    private void initLoadingCount() {
        // Sets answered on the row at selectedPosition and redraws just that row, so the next tap
        // passes answered=true to needsRemoteFetch.
        final TreeNodeBean bean = (TreeNodeBean) adapter.getItem(selectedPosition);
        if (bean != null) {
            bean.answered = true;
            adapter.refreshItem(selectedPosition);
        }
    }

    private void initShareHelper() {
        shareHelper = new ShareActionController(activity, 2) {
            @Override
            public void onShareFinished() {
                if (shareHelper != null) {
                    // The listener is unregistered before the row is marked; the share chooser
                    // registers it again for the next share.
                    shareHelper.unregister();
                }
                Logger.logInfo("info", "shareSuccess-------------------");
                //标记所选条目为已解锁
                initLoadingCount();

            }
        };
    }

    private void showShareDialog() {
        // The dialog and its listeners are built once; url, title and text are fetched again on
        // every showing.
        if (shareDialog == null) {
            shareDialog = new ShareChooseDialog(activity, new ShareChooseNewView.ShareChooseListener() {
                @Override
                public void onShareChosen(String credits) {
                    shareDialog.dismiss();
                    // An empty choice, or a helper already released by onDestroy, only closes the
                    // dialog.
                    if (shareHelper == null || TextUtils.isEmpty(credits)) {
                        return;
                    }
                    //注册分享监听
                    if (!shareHelper.isRegistered()) {
                        shareHelper.register(activity);
                    }

                    //设置分享参数
                    ShareActionController.currentClassName = activity.getClass().getSimpleName();
                    shareHelper.actionId = "6";
                    shareHelper.actionParam = credits;
                    shareHelper.actionExtra1 = unlockExamId;
                    // Both the store and the section slots get the unlock id; the class id of this
                    // screen is not used.
                    shareHelper.actionExtra2 = unlockExamId;
                }
            });
            shareDialog.setShareTypeListener(new ShareChooseNewView.ShareTypeChooseListener() {
                @Override
                public void onShareTypeChosen(int type) {
                    // A type of 100 builds the content with true and any other type with false;
                    // the new text is pushed into the open dialog.
                    if (type == 100) {
                        shareSubtitle = ShareTextBuilder.buildShareContent(true);
                    } else {
                        shareSubtitle = ShareTextBuilder.buildShareContent(false);
                    }
                    shareDialog.setContent(shareSubtitle);
                }
            });
            shareDialog.setHandlerSinaShare2(false);
            shareDialog.setHideCopyAndBrowser2(true);
        }
        String title = getResources().getString(R.string.app_name);
        String url = ShareChooseDialog.getExamUrl();
        String examShareText = ShareTextBuilder.buildExamShareText(activity);
        // The subtitle is whatever the last type choice produced, or null before any choice.
        shareDialog.show(url, null, title, shareSubtitle, examShareText);
    }

    //获取缓存的key
    private String getCacheKey() {
        // Example: with examId "12" the key is the category URL followed by "/12", since
        // File.separator is "/" on Android.
        return ApiUrls.examCategoriesProduceUrl + File.separator + examId;
    }

    /**
     * requestLocalCache is set before the request starts so handleResult can read it; requests made
     * after destroy are dropped.
     */
    private void requestList(boolean fromCache, String pageKey) {
        if (requestHelper != null) {
            requestLocalCache = fromCache;
            requestHelper.loadExamCategoriesByClass(fromCache, pageKey, examId, loadCallback);
        }
    }
}
