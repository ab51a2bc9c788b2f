/*
 * Lets the user arrange their news channels in two four-column grids: their own channels on top,
 * reorderable by long-press drag, and the remaining channels below, with a tap moving a tag from
 * one grid to the other. initData may show a drag hint, loads the tag map and the locally saved
 * channel list, then requests the recommended list from cache. channelListCallback fills the lower
 * grid and then asks again over the network after a cache read, or loads the full category list
 * when its cache file is more than half an hour old; channelResultCallback merges that list into
 * both grids. Leaving the screen saves the list locally, submits it when changed, writes the tag
 * map, broadcasts a refresh and finishes the activity.
 */
package com.melleno.android.fragment.news;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.FileUtils;
import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.ChannelTagAdapter;
import com.melleno.android.adapter.ChannelTagFooterAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.CategoryResult;
import com.melleno.android.bean.CategorySubBean;
import com.melleno.android.bean.SubCategoryList;
import com.melleno.android.data.CategoryMerger;
import com.melleno.android.data.CategoryRequests;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.dialog.UserHelpDialog;
import com.melleno.android.drag.DragItemTouchCallback;
import com.melleno.android.drag.HolderActionListener;
import com.melleno.android.listener.CategoryListener;
import com.melleno.android.listener.PositionListener;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.CategoryResultCallback;
import com.melleno.android.net.callback.SubCategoryListCallback;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.NewsTextUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class InformationTagsFragment extends BaseNetFragment implements HolderActionListener {

    /**
     * Created in initViews; onDestroy and the callbacks that use it assume it already exists.
     */
    private CategoryRequests channelStore;

    private TextView tipText;
    private RecyclerView myTagsView;
    private RecyclerView allTagsView;
    private ChannelTagAdapter myTagAdapter;
    private ChannelTagFooterAdapter allTagAdapter;

    /**
     * Built lazily by showDragHelp and set back to null when the dialog is dismissed, so the next
     * call builds a new one.
     */
    private UserHelpDialog dragTip;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Recommended channels from the last successful list response, kept unfiltered and later
     * passed to the merge.
     */
    private List<CategorySubBean> savedChannels;
    private List<CategorySubBean> serverChannels;
    /**
     * Backs the upper grid once cached or merged data arrives; handleCategories clears and refills
     * this same list object.
     */
    private List<CategorySubBean> mergedChannels;

    /**
     * Loaded in loadLocalTags; a tag removed from the user's grid is stored here with its name as
     * both key and value, and the map is written to a file by saveTagMap.
     */
    private Map<String, String> tagMap;
    private FileUtils tagCache;

    /**
     * Both grids use the same column count and pass the same spacing value for both spacing
     * arguments of their decoration.
     */
    private final int spanCount = 4;
    private final int itemSpacing = 40;
    /**
     * Toggled by the toolbar button and forced on when a drag starts.
     */
    private boolean editing = false;
    /**
     * Set only when a category response supplies subcategories; together with the adapter's own
     * flag it decides hasChanges.
     */
    private boolean changed = false;
    private TextView editText;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_information_tags, container, false);
    }

    @Override
    public String getRequestTag() {
        return buildUrl(ApiUrls.categoriesRecommendedUrl, getApiService().defaultParams());
    }

    @Override
    public void onRequestResult(boolean cache, String tag) {
        // Called with cache true from initData and onActivityResult, and with false from
        // channelListCallback after a cache read.
        request(3, cache, tag, tag, null, channelListCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (channelStore != null) {
            channelStore.flushPendingUrls();
        }
    }

    @Override
    public void initViews() {
        setTitle("资讯频道", true);
        setRightText("编辑", toolbarListener);
        // Needs the base class's HTTP manager, so this has to run before any channel request or
        // back handling.
        channelStore = new CategoryRequests(getHttpManager());

        tipText = findView(R.id.layout_channel_my_tags_tv_tip);
        editText = findView(R.id.toolbar_tv_right);

        myTagsView = findView(R.id.layout_channel_my_tags_recyclerView);
        allTagsView = findView(R.id.layout_channel_all_tags_recyclerView);
        myTagsView.setFocusable(false);
        allTagsView.setFocusable(false);

        // 我的标签相关
        final GridLayoutManager myLayoutManager = new GridLayoutManager(activity, spanCount);
        myTagsView.setLayoutManager(myLayoutManager);
        cn.easydone.swiperefreshendless.decoration.SpacingItemDecoration myItemDecoration =
                new cn.easydone.swiperefreshendless.decoration.SpacingItemDecoration(itemSpacing, itemSpacing, false);
        myTagsView.addItemDecoration(myItemDecoration);
        myTagsView.setItemAnimator(new DefaultItemAnimator());
        myTagAdapter = new ChannelTagAdapter(activity, this, myTagListener);
        myTagsView.setAdapter(myTagAdapter);

        // 长按即可拖动排序
        DragItemTouchCallback dragCallback = new DragItemTouchCallback(myTagAdapter) {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(myTagsView);

        // 所有标签相关
        final GridLayoutManager allLayoutManager = new GridLayoutManager(activity, spanCount);
        allTagsView.setLayoutManager(allLayoutManager);
        cn.easydone.swiperefreshendless.decoration.SpacingItemDecoration allItemDecoration =
                new cn.easydone.swiperefreshendless.decoration.SpacingItemDecoration(itemSpacing, itemSpacing, false);
        allTagsView.addItemDecoration(allItemDecoration);
        allTagsView.setItemAnimator(new DefaultItemAnimator());
        allTagAdapter = new ChannelTagFooterAdapter(activity, allTagListener, switchListener);
        allTagsView.setAdapter(allTagAdapter);
        // The cast picks the List overload of setData; the lower grid stays empty until
        // channelListCallback fills it.
        allTagAdapter.setData((List<CategorySubBean>) null);
    }

    View.OnClickListener toolbarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.toolbar_tv_right:
                    // Entering edit mode only changes the labels; leaving it saves the current
                    // order locally and writes the tag map.
                    editing = !editing;
                    updateEditMode();
                    myTagAdapter.setEditable(editing);
                    if (!editing) {
                        saveMyChannels();
                        saveTagMap();
                    }
                    break;
            }
        }
    };

    /**
     * The position is ignored; it only saves the user's channels, and that saving does nothing
     * unless hasChanges is true.
     */
    PositionListener switchListener = new PositionListener() {
        @Override
        public void onPositionChanged(int position) {
            Logger.logInfo("info", "onSwitchToActivityListener");
            saveMyChannels();
        }
    };

    @Override
    public void onHolderSelected(RecyclerView.ViewHolder holder) {
        if(!editing){
            editing = true;
            updateEditMode();
            myTagAdapter.setEditable(editing);
        }
    }

    @Override
    public void onHolderReleased(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void initData() {
        // showDragHelp clears this flag, so the hint appears on at most one opening after the flag
        // is set.
        if (AppPreferences.isUserHelpShown(activity, "user_help_information_drag")) {
            showDragHelp();
        }
        // Order matters: tagMap and the cached list must exist before any category response
        // reaches the merge in channelResultCallback.
        loadLocalTags();
        loadCachedChannels();
        onRequestResult(true, getRequestTag());
    }

    private void loadLocalTags() {
        tagCache = new FileUtils();
        tagMap = NewsTextUtils.loadCategoryMap(activity);
    }

    private void saveTagMap() {
        if (tagCache != null && tagMap != null) {
            final String cachePath = ToastUtils.getTagMapPath(activity);
            tagCache.writeMap(tagMap, cachePath);
        }
    }

    /**
     * A missing cache file counts as expired; otherwise the file's last-modified time goes to the
     * half-hour check.
     */
    private boolean isCacheExpired() {
        final String cachePath = ToastUtils.getCategoryCachePath(activity);
        File file = new File(cachePath);
        if (file.exists()) {
            long cacheForDuration = file.lastModified();
            return CategoryMerger.isOlderThanHalfHour(cacheForDuration);
        }
        return true;
    }

    private void showDragHelp() {
        if (dragTip == null) {
            dragTip = new UserHelpDialog(activity, getResources().getString(R.string.user_help_information_drag),
                    1) {
                @Override
                public void onDismissed() {
                    if (dragTip != null) {
                        dragTip.release();
                        dragTip = null;
                    }
                }
            };
        }
        // Posting waits for layout so getWidth is not zero; the hint is placed one quarter of the
        // width across, the width of one of the four columns.
        myTagsView.post(new Runnable() {
            @Override
            public void run() {
                dragTip.show(myTagsView, myTagsView.getWidth() / 4, -20f);
            }
        });
        AppPreferences.setUserHelpShown(activity, "user_help_information_drag", false);
    }

    private void loadCachedChannels() {
        SubCategoryList cached = getHttpManager().getMyCategories();
        // Only a non-empty cached list replaces the grid, and mergedChannels then refers to the
        // same list object given to the adapter.
        if (cached != null && ListUtil.isNotEmpty(cached.items)) {
            myTagAdapter.setData(cached.items);
            mergedChannels = cached.items;
        }
    }

    private void updateEditMode() {
        if (editing) {
            tipText.setText("拖动排序");
            editText.setText("完成");
        } else {
            tipText.setText("我的频道");
            editText.setText("编辑");
        }
    }

    public void submitEdit() {
        notifyBackClick();
    }

    @Override
    public void notifyBackClick() {
        // With changes, the list is saved locally and submitted; if the submit call returns true
        // the screen closes here, otherwise nothing more happens in this method, and
        // saveCallback.onAfter also saves the map, broadcasts and finishes.
        if (hasChanges()) {
            saveMyChannels();
            if (channelStore.submitSubCategories(myTagAdapter.getData(), saveCallback)) {
                saveTagMap();
                sendRefreshBroadcast(0);
                activity.finish();
            }
        } else {
            saveTagMap();
            if (hasChanges()) {
                sendRefreshBroadcast(0);
            }
            activity.finish();
        }
    }

    private boolean hasChanges() {
        // True when the adapter reports an edit or a category response replaced the user's list.
        return myTagAdapter.isChanged() || changed;
    }

    public void saveMyChannels() {
        // Without changes nothing is written, so repeated calls from the toolbar and listeners are
        // cheap.
        if (hasChanges()) {
            List<CategorySubBean> tags = myTagAdapter.getData();
            getHttpManager().saveMyCategories(tags);
        }
    }

    // 通知资讯首页刷新指定位置的页面
    private void sendRefreshBroadcast(int position) {
        // Position 0 is sent on back or save; a tapped channel sends its position plus one.
        Intent intent = new Intent("com.melleno.android.information_main_refresh");
        intent.putExtra("position", position);

        LocalBroadcastHelper.sendBroadcast(activity, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result marks the list as changed so going back submits it, then reloads the
        // cached list and re-runs the cache-first request chain.
        if (resultCode == Activity.RESULT_OK) {
            myTagAdapter.setChanged(true);
            loadCachedChannels();
            onRequestResult(true, getRequestTag());
        }
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    /**
     * The response and error handlers do nothing; onAfter does the same closing steps as the
     * direct path in notifyBackClick.
     */
    BaseResponseCallback saveCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object data) {
            handleResult((BaseResponse) data);
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        public void handleResult(BaseResponse data) {
        }

        @Override
        public void onAfter() {
            saveTagMap();
            if (hasChanges()) {
                sendRefreshBroadcast(0);
            }
            activity.finish();
        }
    };

    CategoryListener myTagListener = new CategoryListener() {
        @Override
        public void onSubCategorySelected(CategorySubBean category) {
            if(category != null) {
                allTagAdapter.addTagFirst(category);
                tagMap.put(category.name, category.name);
            }
        }

        @Override
        public void onCategorySelected(int position) {
            saveMyChannels();
            sendRefreshBroadcast(position +1);
            activity.finish();
        }
    };

    CategoryListener allTagListener = new CategoryListener() {
        @Override
        public void onSubCategorySelected(CategorySubBean category) {
            // A tag chosen from the lower grid is appended to the end of the user's grid.
            if(category != null)
                myTagAdapter.addTag(category);
        }

        @Override
        public void onCategorySelected(int position) {}
    };

    SubCategoryListCallback channelListCallback = new SubCategoryListCallback() {
        @Override
        public void writeToCache(String response) {
            // Stored under the same tag used for the request, so the next cache-first request
            // reads it.
            getHttpManager().saveCache(getRequestTag(), response);
        }

        @Override
        public void onResponse(Object data) {
            handleChannels((SubCategoryList) data);
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        public void handleChannels(SubCategoryList data) {
            // The lower grid shows the response minus channels already in the user's grid, matched
            // by id: with A and B owned and A, C, D returned, it shows C and D.
            if (ResponseChecker.isSuccess(data) && ListUtil.isNotEmpty(data.items)) {
                allTagAdapter.setData(NewsTextUtils.removeSubsById(myTagAdapter.getData(), data.items));
                savedChannels = data.items;
            }
            // After a cache read, a second, network request is issued. Otherwise the full
            // category list is fetched only when its cache is over half an hour old.
            if (requestLocalCache) {
                onRequestResult(false, getRequestTag());
            } else if (isCacheExpired()) {
                // The result arrives in channelResultCallback.
                channelStore.loadCategories(false, channelResultCallback);
            }
        }
    };

    CategoryResultCallback channelResultCallback = new CategoryResultCallback() {
        @Override
        public void writeToCache(String response) {
            // Cached under the full category URL in the request helper's own store.
            channelStore.getHandler().putCachedValue(ApiUrls.categoriesUrl, response);
        }

        @Override
        public void onResponse(Object data) {
            handleCategories((CategoryResult) data);
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        public void handleCategories(CategoryResult data) {
            // Nothing changes unless the full category list is non-empty; subcategories are
            // optional.
            if (ResponseChecker.isSuccess(data) && ListUtil.isNotEmpty(data.categories)) {
                serverChannels = data.categories;
                if (ListUtil.isNotEmpty(data.subCategories)) {
                    if (mergedChannels == null) {
                        mergedChannels = new ArrayList<>();
                    }
                    // Reusing one list object keeps the adapter and this field on the same data;
                    // setting changed makes back submit the new list.
                    mergedChannels.clear();
                    mergedChannels.addAll(data.subCategories);
                    changed = true;
                }
                // The merge gets the user's list, the recommended list, the full list and the tag
                // map; afterwards the upper grid shows mergedChannels and the lower grid the
                // unfiltered recommended list.
                CategoryMerger.mergeCategories(mergedChannels, savedChannels, serverChannels, tagMap);
                myTagAdapter.setData(mergedChannels);
                allTagAdapter.setData(savedChannels);
                // Persists the merged list locally only when hasChanges is true.
                saveMyChannels();
            }
        }
    };
}
