/*
 * Shows one feedback thread as a chat-style list and lets the user add to it. initData loads the
 * thread for parentId from the cache first. handleResponse fills the adapter, then starts one
 * network load whose result replaces the list. The "写反馈" action opens the input screen under
 * REQUEST_CODE. onActivityResult then takes the posted items from AppGlobals.choiceBeans, appends
 * them, adopts the first item's id as parentId if none was set, and clears the shared list.
 * Tapping an item's child view copies its text to the clipboard.
 */
package com.melleno.android.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.MessageAdapter2;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.at.TagSpan;
import com.melleno.android.at.TagTextView;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.FeedbackItem;
import com.melleno.android.bean.FeedbackListResponse;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.net.callback.FeedbackListCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.LinkifyUtil;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;

import java.io.File;
import java.util.List;

import okhttp3.Call;

public class FeedBackDetailFragment extends BaseNetFragment {

    /**
     * Passed when opening the input screen, and checked in onActivityResult to recognise that
     * screen's result.
     */
    public static final int REQUEST_CODE = 120;

    private RecyclerView recyclerView;
    private MessageAdapter2 adapter;

    /**
     * Empty for a new thread until set through the setter or taken from the first posted item;
     * used as the request filter and inside the cache key.
     */
    private String parentId;
    /**
     * The value 3 hides the write action in initViews.
     */
    private int feedbackType;
    private ApiRequester dataLoader;
    private String lastId;
    /**
     * When true, responses are put above existing rows and writeToCache skips saving.
     */
    private boolean loadingMore = false;

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public String getRequestTag() {
        return null;
    }

    public void setFeedbackType(int feedbackType) {
        this.feedbackType = feedbackType;
    }

    @Override
    public void onRequestResult(boolean cache, String tag) {

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_feed_back_detail, container, false);
    }

    /**
     * Stores the cache flag before the request so handleResponse can see whether this load read the
     * cache.
     */
    private void loadData(boolean fromCache, String page) {
        requestLocalCache = fromCache;
        dataLoader.requestFeedbacks(fromCache, page, parentId, responseCallback);
    }

    @Override
    public void initViews() {
        setTitle("意见反馈", true);

        // Every type except 3 gets the write button.
        if (feedbackType != 3) {
            setRightText("写反馈", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImagePicker();
                }
            });
        }

        // loadData depends on dataLoader, so it can only run after initViews has created it.
        dataLoader = new ApiRequester(getHttpManager());

        // Keeps the soft keyboard hidden when the screen opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        recyclerView = findView(R.id.fragment_feed_back_new_recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MessageAdapter2(activity);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                // Items that are null or have empty content are ignored, and no toast is shown for
                // them.
                FeedbackItem message = (FeedbackItem) adapter.getItem(position);
                if (message != null && !TextUtils.isEmpty(message.content)) {
                    ToastUtils.copyToClipboard(activity, message.content);
                    ToastUtils.showToast(activity, "已复制");
                }
            }
        });
    }

    @Override
    public void initData() {
        // With no parentId (a new thread) nothing is loaded, so the list stays empty until the
        // user posts.
        if (!TextUtils.isEmpty(parentId)) {
            loadData(true, null);
        }
    }

    FeedbackListCallback responseCallback = new FeedbackListCallback() {

        @Override
        public void onResponse(Object response) {
            handleResponse((FeedbackListResponse) response);
        }

        @Override
        public int getPage() {
            return TagTextView.getTypeface(activity);
        }

        @Override
        public TagSpan.OnTagClickListener<String> getParams() {
            return LinkifyUtil.createLinkClickListener(activity);
        }

        @Override
        public void onError(Call call, Exception e) {
            ToastUtils.showToastResource(activity, R.string.no_net_tip);
        }

        @Override
        public void writeToCache(String response) {
            super.writeToCache(response);
            // Only first-page loads are saved, so the cached copy always starts at the beginning
            // of the thread.
            if (!loadingMore) {
                // The key is the feedbacks URL, a separator, then parentId; for example, parentId
                // "42" gives feedbacksUrl + "/42". With an empty parentId the key ends in the
                // separator.
                String url = ApiUrls.feedbacksUrl + File.separator + (TextUtils.isEmpty(parentId) ? "" : parentId);
                getHttpManager().saveCache(url, response);
            }
        }

        @Override
        public void onAfter() {
        }

        public void handleResponse(FeedbackListResponse response) {
            ResponseChecker.checkResponse(activity, response);
            if (ResponseChecker.isValid(response)) {
                lastId = response.lastId;
                // An empty page keeps the rows already shown; setData(null) is only called when
                // the adapter is already empty.
                if (ListUtil.isNotEmpty(response.items)) {
                    if (loadingMore) {
                        // Earlier messages go in at index 0, above the current rows.
                        adapter.insertData(0, response.items);
                    } else {
                        adapter.setData(response.items);
                        // After a full replace, the list scrolls to the newest message at the end.
                        scrollToBottom();
                    }
                } else {
                    if (adapter.getItemCount() == 0) {
                        adapter.setData((List) null);
                    }
                }
                // Reset only on a valid response; an invalid one leaves the flag as it was.
                loadingMore = false;
            }

            // After a cache read, one more load runs with fromCache false (from the network); that
            // load clears requestLocalCache, which stops the chain.
            if (requestLocalCache) {
                loadData(false, null);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataLoader != null) {
            dataLoader.flushPendingUrls();
        }
    }

    public void openImagePicker() {
        // parentId may be empty here, which starts a new thread. The result comes back to
        // onActivityResult under REQUEST_CODE.
        ActivityNavigator.openFeedBackInput(activity, parentId, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Filled by the input screen from its post response before it returns RESULT_OK.
            List<FeedbackItem> choiceBeans = AppGlobals.choiceBeans;
            if (ListUtil.isNotEmpty(choiceBeans)) {
                FeedbackItem feedbackItem = choiceBeans.get(0);
                // parentId is adopted only if none is set and the first item has an id, so later
                // posts and cache keys go to the new thread.
                if (feedbackItem != null && TextUtils.isEmpty(parentId) && !TextUtils.isEmpty(feedbackItem.id)) {
                    this.parentId = feedbackItem.id;
                }
            }
            // Posted items go at the end, below the existing messages.
            adapter.appendData(choiceBeans);
            scrollToBottom();
            // Cleared so the same items are not added again by another screen.
            AppGlobals.choiceBeans = null;
        }
    }

    private void scrollToBottom() {
        // Index of the last row, clamped for an empty list: 5 items give 4, and 0 items give 0.
        int offset = Math.max(adapter.getItemCount() - 1, 0);
        recyclerView.smoothScrollToPosition(offset);
    }
}
