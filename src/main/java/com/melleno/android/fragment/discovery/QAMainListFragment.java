/*
 * Shows the question list with a floating ask button, a search icon and a one-time guide dialog.
 * Every load goes through loadList, which records in requestLocalCache whether it is a cache read
 * and hands listCallback to NoteRequests. The callback fills QAListAdapter, saves first pages to
 * the cache file, and turns load-more on only when the adapter accepts the page. Pull-to-refresh
 * reads the cache first and then chains a network load, while refreshData and loadData go straight
 * to the network with no page key or with the stored page key. A question published from the ask
 * screen comes back through AppGlobals.currentSubject and is inserted at the top.
 */
package com.melleno.android.fragment.discovery;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.easydone.swiperefreshendless.ScrollStateListener;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.account.ScrollHideHelper;
import com.melleno.android.adapter.QAListAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.ListResponse;
import com.melleno.android.bean.NoteItem;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.dialog.QaGuideDialog;
import com.melleno.android.net.callback.QAListCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.io.File;

import okhttp3.Call;

public class QAMainListFragment extends BaseListFragment {
    /**
     * Request code for the ask screen; onActivityResult matches it to insert the newly published
     * question at the top of the list.
     */
    public static final int REQUEST_CODE_ASK = 19;

    /**
     * Delay in milliseconds before guideRunnable runs once initData posts it.
     */
    private static final int GUIDE_DELAY_MS = 1500;
    private QAListAdapter adapter;
    private FloatingActionButton fab;
    private ScrollHideHelper fabScrollHelper;
    private NoteRequests listLoader;
    private QaGuideDialog guideTipHelper;


    /**
     * Shows the guide at most once per stored flag: a true preference is cleared before the dialog
     * opens, so later runs skip it. onDestroy removes it from recyclerView so a pending run cannot
     * open a dialog after the fragment is gone.
     */
    Runnable guideRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppPreferences.isUserHelpShown(activity, "user_help_qa_first_guide_tip")) {
                AppPreferences.setUserHelpShown(activity, "user_help_qa_first_guide_tip", false);
                showGuideDialog();
            }
        }
    };


    /**
     * One callback serves cache reads and network reads alike, so it relies on requestLocalCache
     * to tell which kind of load answered.
     */
    QAListCallback listCallback = new QAListCallback() {
        @Override
        public void onResponse(Object o) {
            handleResponse((ListResponse<NoteItem>) o);
        }

        @Override
        public void writeToCache(String s) {
            super.writeToCache(s);
            // Nothing is saved while loading more, so the cache file holds a first page, not a
            // later one.
            if (!isLoadingMore()) {
                getHttpManager().saveCache(getCacheFile(), s);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            // A failure stops the load-more spinner and turns load-more off; only a later
            // successful response turns it back on through setLoadMoreEnabled in handleResponse.
            finishLoadMore();
            adapter.setLoadMoreEnabled(false);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // The refresh spinner stops after every request, whether it succeeded or
            // failed.
            setRefreshing(false);
        }

        public void handleResponse(ListResponse<NoteItem> response) {
            ResponseChecker.showMessage(activity, response);
            // Starts false, so an unsuccessful response leaves load-more disabled after
            // finishLoading.
            boolean isCanLoadMore = false;
            if (ResponseChecker.isSuccess(response)) {
                // The server's next URL becomes the page key that loadData sends for the following
                // page.
                setPageKey(response.nextUrl);
                isCanLoadMore = adapter.isValidData(getPageKey(), response.items);
                if (ListUtil.isNotEmpty(response.items)) {
                    setNoDataVisible(false);
                    adapter.updateData(response.items, isLoadingMore());
                } else {
                    // An empty page shows the empty state only when nothing is listed yet; if
                    // items are already shown they stay, and only load-more changes.
                    if (adapter.getItemCount() == 0) {
                        setNoDataVisible(true);
                        adapter.setData(null);
                    }
                }
            }
            finishLoading();
            adapter.setLoadMoreEnabled(isCanLoadMore);

            // A cache read (fromCache true) is followed by a second load, from the network, with
            // no page key. This reuses the same callback, and requestLocalCache is reset to false,
            // so the chain stops there.
            if (requestLocalCache) {
                loadList(false, null);
            }
        }
    };

    @Override
    public void initViews() {
        super.initViews();

        listLoader = new NoteRequests(getHttpManager());
        setTitle("问答", true);
        setRightIcon(R.mipmap.ic_main_search_new, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openSearchActivityByType(activity, 21);
            }
        });

        fab = findView(R.id.fragment_list_fab);
        fabScrollHelper = new ScrollHideHelper(fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asking needs a login: a guest is sent to the login screen instead, and the ask
                // screen is not opened.
                if (ToastUtils.isNotLoggedIn(activity)) {
                    ActivityNavigator.openLoginForResult(activity, 31);
                    return;
                }
                ActivityNavigator.openQAPublishForResult(activity, REQUEST_CODE_ASK);
            }
        });

        // Scrolling up or reaching the top shows the FAB; scrolling down or reaching the bottom hides it.
        recyclerView.addOnScrollListener(new ScrollStateListener() {

            @Override
            public void onScrolledUp() {
                super.onScrolledUp();
                fabScrollHelper.setVisible(true);
            }

            @Override
            public void onScrolledDown() {
                super.onScrolledDown();
                fabScrollHelper.setVisible(false);
            }

            @Override
            public void onScrolledToTop() {
                super.onScrolledToTop();
                fabScrollHelper.setVisible(true);
            }

            @Override
            public void onScrolledToBottom() {
                super.onScrolledToBottom();
                fabScrollHelper.setVisible(false);
            }
        });
    }

    @Override
    public void initData() {
        // The guide check waits on recyclerView's message queue; onDestroy removes this same
        // runnable.
        recyclerView.postDelayed(guideRunnable, GUIDE_DELAY_MS);

        setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts with a cache read, and handleResponse then chains the
                // network load.
                loadList(true, null);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listLoader != null) {
            listLoader.flushPendingUrls();
        }

        // Removing the pending guide check keeps a delayed run from opening a dialog after
        // destroy; each teardown step is null-checked, so it works whatever was created.
        if (recyclerView != null) {
            recyclerView.removeCallbacks(guideRunnable);
        }
        if (guideTipHelper != null) {
            guideTipHelper.release();
            guideTipHelper = null;
        }
    }

    @Override
    public void loadData(boolean loadMore) {
        // Fetches the page after the last one from the network, keyed by the next URL stored in
        // handleResponse; the loadMore flag is not read here.
        loadList(false, getPageKey());
    }

    @Override
    public void refreshData() {
        // Reloads the first page from the network, without the cache read that pull-to-refresh
        // does.
        loadList(false, null);
    }

    private void showGuideDialog() {
        // The dialog is created once and reused until onDestroy releases it.
        if (guideTipHelper == null) {
            guideTipHelper = new QaGuideDialog(activity);
        }
        guideTipHelper.show();
    }

    private String getCacheFile() {
        // The cache path is the list URL plus a fixed name. Only writeToCache uses it for saving;
        // loadInterlocutionList also receives it.
        return ApiUrls.interlocutionListUrl + File.separator + "qa_main_list";
    }

    private void loadList(boolean fromCache, String pageKey) {
        if (listLoader != null) {
            // Set before the request so the shared callback knows, when it answers, whether this
            // was a cache read to chain from.
            requestLocalCache = fromCache;
            listLoader.loadInterlocutionList(fromCache, getCacheFile(), pageKey, null, null, listCallback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled screen changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ASK:

                    if (AppGlobals.currentSubject != null) {
                        adapter.insertItem(0, AppGlobals.currentSubject);
                        scrollToPosition(0);
                        // QAPublishFragment sets this global just before finishing with RESULT_OK;
                        // clearing it after insertion keeps a later result from inserting the same
                        // question twice.
                        AppGlobals.currentSubject = null;
                    }
                    break;
                case 15:
                    QAListAdapter.applyCommentResult(data, adapter);
                    break;
            }
        }
    }

    @Override
    public String getRequestTag() {
        // Loading here goes through loadList and listLoader, so the base request hooks return null
        // and onRequestResult does nothing.
        return null;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String url) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_with_toolbar_fab;
    }


    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Kept in a field because the callbacks and onActivityResult update the adapter directly.
        adapter = new QAListAdapter(activity);
        return adapter;
    }
}
