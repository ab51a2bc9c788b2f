/*
 * Shows the category tree of one drug chapter as an expandable text list. It loads through
 * `NoteRequests`, first from cache and then from the network. `setChapterId` must be called before
 * `initData`, and `initViews` must run before loading because it creates `noteRequests`. The
 * network hooks of the base list are unused; loading goes only through `loadChapters`, and
 * `chapterCallback` fills the adapter from the tree's direct children. Responses are cached under
 * the drug category URL joined with the chapter id.
 */
package com.melleno.android.fragment.discovery;

import android.support.v7.widget.RecyclerView;

import com.common.util.ListUtil;
import com.melleno.android.adapter.ExpandableTextAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.MenuTree;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.net.callback.MenuTreeCallback;
import com.melleno.android.utils.ResponseChecker;

import java.io.File;
import java.util.List;

import okhttp3.Call;

public class DrugChapterFragment extends BaseListFragment {

    private ExpandableTextAdapter adapter;
    /**
     * Passed to every category request and appended to the cache key, so it must be set before the
     * first load.
     */
    private String chapterId;
    private NoteRequests noteRequests;

    public void setChapterId(String currentId) {
        this.chapterId = currentId;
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
    public void initViews() {
        super.initViews();
        // Built here from the HTTP manager; `loadChapters` depends on it, so loading can only
        // start after this point.
        noteRequests = new NoteRequests(getHttpManager());
        toolbarLayout.removeToolbar();
    }

    @Override
    public void initData() {
        loadChapters(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before `initViews` ever created the requests object.
        if (noteRequests != null) {
            noteRequests.flushPendingUrls();
        }
    }

    @Override
    public void loadData(boolean loadMore) {

    }

    @Override
    public void onRequestResult(boolean cache, String url) {

    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new ExpandableTextAdapter(activity);
        adapter.setSourceType(1);
        return adapter;
    }

    @Override
    public void refreshData() {
        // A refresh goes straight to the network and, because `requestLocalCache` becomes false,
        // does not trigger a second load.
        loadChapters(false);
    }

    private void loadChapters(boolean fromCache) {
        // The flag records which pass this is. A cache pass, with `fromCache` true, makes
        // `handleResponse` call `loadChapters(false)` once. That network pass resets the flag, so
        // the chain stops after two requests.
        requestLocalCache = fromCache;
        noteRequests.loadDrugCategories(fromCache, chapterId, chapterCallback);
    }

    MenuTreeCallback chapterCallback = new MenuTreeCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((MenuTree) response);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        public void handleResponse(MenuTree response) {
            ResponseChecker.checkResponse(activity, response);
            if (ResponseChecker.isValid(response)) {
                // Only the tree's direct children become rows; an empty or missing child list
                // clears the adapter.
                if (ListUtil.isNotEmpty(response.children)) {
                    adapter.setData(response.children);
                } else {
                    adapter.setData((List) null);
                }
            }

            // The first load uses the cache; this then runs once more with fromCache set to false.
            if (requestLocalCache) {
                loadChapters(false);
            }
        }

        @Override
        public boolean isCacheable() {
            return true;
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Stops the refresh spinner after every request, whether it succeeded or failed.
            setRefreshing(false);
        }

        @Override
        public void writeToCache(String resultBody) {
            // Example: with `chapterId` "12" the key is `drugCategoryUrl` + "/12", because
            // `File.separator` is "/" on Android. Each chapter therefore has its own cache entry.
            String key = ApiUrls.drugCategoryUrl + File.separator + chapterId;
            getHttpManager().putCache(key, resultBody);
        }
    };
}
