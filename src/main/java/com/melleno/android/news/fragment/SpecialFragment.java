/*
 * Shows a special (topic) page as a sectioned list with a share and favorite toolbar. setupToolbar
 * takes the id and title from AppGlobals.currentNewsItem before super.initViews runs, so the
 * request URL, read records and sharing all use that id. Each detail response goes through
 * specialCallback: it fills the section adapter, then either asks again with cache false or loads
 * the favorite state through relatedCallback. The favorite toggle and that state share the
 * collected flag. Read records are loaded when the activity is created and saved in onDestroy
 * under the same id.
 */
package com.melleno.android.news.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.FeedResponse;
import com.melleno.android.data.CategoryRequests;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.FeedCallback;
import com.melleno.android.news.fragment.callback.NewsDetailCallback;
import com.melleno.android.news.fragment.callback.NewsItemClickListener;
import com.melleno.android.news.fragment.model.NewsDetailResult;
import com.melleno.android.news.fragment.model.NewsItem;
import com.melleno.android.news.fragment.viewholder.NewsListAdapter;
import com.melleno.android.section.view.MyLayoutViewGroup;
import com.melleno.android.section.view.SectionAdapter;
import com.melleno.android.section.view.ViewHolderFactory;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.share.ShareChooseDialog;
import com.melleno.android.share.ShareChooseNewView;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.MyMaskImageView;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 专题
 */
public class SpecialFragment extends BaseListFragment {


    /**
     * Default id, replaced in setupToolbar by the newsId of AppGlobals.currentNewsItem when that item
     * is set; read records, requests and sharing all key on it.
     */
    private String specialId = "10002";
    private String title;
    private String shareUrl;
    /**
     * Same object as AppGlobals.currentNewsItem, so filling its images in handleDetailResult changes
     * that shared item too.
     */
    private NewsItem specialInfo;//专题基本信息

    /**
     * Stays false until relatedCallback or a successful toggle sets it; the toolbar click sends
     * its negation.
     */
    private boolean collected = false;//收藏
    private MyMaskImageView collectButton;
    private ShareChooseDialog shareDialog;
    private ShareActionController shareRecord;
    private CategoryRequests collectManager;
    private NewsItemClickListener newsClickListener;
    private NewsListAdapter headerAdapter;
    private SectionAdapter mainAdapter;
    private ViewHolderFactory sectionLayout;
    /**
     * The tag is passed both as URL and as request tag; the result always lands in
     * specialCallback.
     */
    @Override
    public void onRequestResult(boolean cache, String requestTag) {
        request(3, cache, requestTag, requestTag, null,
                specialCallback);
    }
    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void loadData(boolean loadMore) {

    }
    /**
     * The same string also keys the cache write in specialCallback, so it changes whenever
     * specialId does.
     */
    @Override
    public String getRequestTag() {

        return buildUrl(ApiUrls.newsItemUrl + specialId, getApiService().defaultParams());
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mainAdapter must already exist here, or this call throws.
        Map<String, Long> readRecords = getHttpManager().getReadRecords(specialId);
        mainAdapter.setReadRecords(readRecords);
    }

    @Override
    public void initViews() {
        // Must run before super.initViews so specialId is set before anything builds the request
        // tag.
        setupToolbar();
        super.initViews();
        collectManager = new CategoryRequests(getHttpManager());
    }

    @Override
    public void initData() {
        setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes true for the cache flag, while refreshData passes false.
                onRequestResult(true, getRequestTag());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        if (shareRecord != null) {
            shareRecord.unregister();
            shareRecord = null;
        }
        // Saves under the current specialId, matching the key used for loading in
        // onActivityCreated.
        if (getHttpManager() != null && mainAdapter != null) {
            getHttpManager().saveReadRecords(specialId, mainAdapter.getReadRecords());
        }
        if (collectManager != null) {
            // Flushes pending favorite requests before the fragment goes away.
            collectManager.flushPendingUrls();
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Builds the adapter chain: the click listener feeds the header adapter, and the section
        // factory gets anchorListener for group jumps.
        newsClickListener = new NewsItemClickListener(activity);
        headerAdapter = new NewsListAdapter(activity, newsClickListener);
        sectionLayout = new ViewHolderFactory(activity, anchorListener);
        mainAdapter = new SectionAdapter(activity, sectionLayout, headerAdapter);
        return mainAdapter;
    }

    @Override
    public void refreshData() {
        onRequestResult(false, getRequestTag());
    }
    /** 数据源有内容时刷新列表 */
    public void refreshIfItemOpened() {
        // Called before the adapter is created does nothing; it refreshes only once newsClickListener
        // holds an item.
        if (newsClickListener == null) return;
        if (newsClickListener.getItem() != null) {
            mainAdapter.notifyDataSetChanged();
        }
    }
    private void setupToolbar() {
        NewsItem item = AppGlobals.currentNewsItem;
        specialInfo = item;
        // With no current item, the defaults stay: specialId "10002" and a null title.
        if (item != null) {
            title = item.albumName;
            specialId = item.newsId;
        }
        setTitle(title,true);
        toolbar.setVisibility(View.VISIBLE);
        setupRightButtons();
    }
    /** 设置顶部标题右边按钮 */
    private void setupRightButtons() {
        findView(R.id.toolbar_ll_right).setVisibility(View.VISIBLE);
        ImageView rightShare = findView(R.id.toolbar_iv_right2);
        rightShare.setOnClickListener(toolbarClickListener);
        rightShare.setImageResource(R.mipmap.ic_share_new);
        collectButton = findView(R.id.toolbar_iv_right1);
        collectButton.setColor(ColorUtils.getCommonColor(activity));
        collectButton.setOnClickListener(toolbarClickListener);
    }
    /** 顶部右侧按钮：分享、收藏 */
    View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.toolbar_iv_right1:
                    // Opens login instead of toggling when a login is required. Request code 28 is
                    // what the result handler receives.
                    if (ToastUtils.needLogin(activity)) {
                        ActivityNavigator.openLoginForResult(activity, 28);
                        return;
                    }
                    // Sends the opposite of the current state; collected only flips once
                    // favoriteCallback reports success.
                    collectManager.setFavorite(!collected, 2,
                            specialId, favoriteCallback);
                    break;
                case R.id.toolbar_iv_right2:
                    showShareDialog();
                    break;
            }
        }
    };
    /** 弹出分享选择框 */
    private void showShareDialog() {
        if (!canShare()) {
            return;
        }
        // The dialog and its listener are built once and reused for later shares.
        if (shareDialog == null) {
            shareDialog = new ShareChooseDialog(activity, new ShareChooseNewView.ShareChooseListener() {
                @Override
                public void onShareChosen(String shareType) {
                    shareDialog.dismiss();
                    if (shareRecord == null) {
                        shareRecord = new ShareActionController(activity);
                    }
                    // An empty share type still dismisses the dialog and creates shareRecord, but
                    // leaves its action fields unchanged.
                    if (!TextUtils.isEmpty(shareType)) {
                        // 当前页面所在Activity的类名
                        ShareActionController.currentClassName = getContext().getClass().getSimpleName();
                        shareRecord.actionId="1";
                        shareRecord.actionKey=specialId;
                        shareRecord.actionParam=shareType;
                    }
                }
            });
        }
        shareDialog.show(getShareUrl(), getShareImageUrl(),
                getResources().getString(R.string.app_name), getShareTitle());
    }
    /** 是否允许分享本专题，状态为1时禁止分享 */
    private boolean canShare() {
        if (specialInfo != null && specialInfo.status == 1) {
            ToastUtils.showToast(getContext(), "禁止分享");
            return false;
        }
        return true;
    }
    /**
     * Returns "" instead of null so the dialog always gets a title string.
     */
    private String getShareTitle() {
        String text = "";
        if (!TextUtils.isEmpty(title)) {
            text = title;
        }
        return text;
    }
    /**
     * Uses the first image of the special, or null when it has none.
     */
    private String getShareImageUrl() {
        String url = null;
        if (specialInfo != null && ListUtil.isNotEmpty(specialInfo.images)) {
            url = specialInfo.images.get(0).url;
        }
        return url;
    }
    /**
     * Picks the share link in order: the detail response's linkUrl, then the current item's
     * linkUrl, then a fixed site address.
     */
    private String getShareUrl() {
        String url;
        if (!TextUtils.isEmpty(shareUrl)) {
            url = shareUrl;
        } else if (specialInfo != null &&
                !TextUtils.isEmpty(specialInfo.linkUrl)) {
            url = specialInfo.linkUrl;//有linkUrl的专题
        } else {
            url = "http://www.app.example";
        }
        return url;
    }
    BaseResponseCallback favoriteCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object object) {
            onFavoriteResult((BaseResponse) object);
        }

        /** 收藏、取消收藏的结果 */
        public void onFavoriteResult(BaseResponse response) {
            ResponseChecker.showMessage(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                // Flips the local state only after the server confirms, so a failed call leaves
                // the icon as it was.
                collected = !collected;
                updateCollectIcon();
            }
        }

        @Override
        public void onError(Call call, Exception e) { }
    };

    /** 更新顶部收藏图标 */
    private void updateCollectIcon() {
        if (collected) {
            collectButton.setMaskImageResource(R.mipmap.ic_collect_new, true);
        } else {
            collectButton.setMaskImageResource(R.mipmap.ic_collect_new, false);
        }
    }
    /** 请求收藏状态 */
    private void loadNewComments() {
        String url = buildUrl(ApiUrls.newCommentsUrl, getApiService().newIdParams(specialId));
        request(3, false, url, url, null, relatedCallback);
    }
    /** 专题详情的请求回调 */
    NewsDetailCallback specialCallback = new NewsDetailCallback() {
        @Override
        public void onError(Call call, Exception e) { }
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            setRefreshing(false);
        }

        @Override
        public void onResponse(Object object) {
            handleDetail((NewsDetailResult) object);
        }
        /** 处理详情结果；刷新时再请求一次，否则查询收藏状态 */
        public void handleDetail(NewsDetailResult result) {
            if (result != null) {
                handleDetailResult(result);
            }
            // The two checks are exclusive. With requestLocalCache set, the page is requested
            // again with cache false; otherwise the favorite state is fetched.
            if (!requestLocalCache) {
                loadNewComments();
            }
            if (requestLocalCache) {
                onRequestResult(false, getRequestTag());
            }
        }

        @Override
        public void writeToCache(String cache) {
            // Stores the raw response under the current request tag, the same key that later
            // lookups use.
            getHttpManager().saveCache(getRequestTag(), cache);
        }
    };
    /** 收藏状态的请求结果 */
    FeedCallback relatedCallback = new FeedCallback() {

        @Override
        public void onResponse(Object object) {
            onRelatedResult((FeedResponse) object);
        }

        @Override
        public String getKey() {
            return null;
        }

        @Override
        public void onError(Call call, Exception e) { }
        /** 处理收藏状态的请求结果 */
        public void onRelatedResult(FeedResponse response) {
            if (ResponseChecker.isSuccess(response)) {
                // The response's hasMore flag is what decides whether the page counts as
                // collected.
                collected = response.hasMore;
                updateCollectIcon();
            }
        }
    };
    /** 一级锚点导航 */
    MyLayoutViewGroup.OnItemClickListener anchorListener =
            new MyLayoutViewGroup.OnItemClickListener() {
                @Override
                public void onItemClick(String content) {
                    // Adds one to the group index before asking for the start position. For
                    // example, content found at group index 2 looks up the start of group 3. The
                    // list then scrolls so that row sits at the top with no offset.
                    int position = mainAdapter.getGroupIndex(content) + 1;
                    position = mainAdapter.getGroupStartPosition(position);
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            };
    /** 处理本页的详情数据 */
    private void handleDetailResult(NewsDetailResult result) {
        if (result != null && result.special != null) {
            // Overwritten on every response, even with null, which sends getShareUrl back to the
            // item's linkUrl.
            shareUrl = result.special.linkUrl;
            // A title from the current item takes precedence; the response's albumName fills it
            // only when it is empty.
            if (TextUtils.isEmpty(title)) {
                title = result.special.albumName;
                setTitleText(title);
            }
            // Copies images only when the shared item has none, so images already there are never
            // replaced.
            if (specialInfo != null && !ListUtil.isNotEmpty(
                    specialInfo.images) && ListUtil.isNotEmpty(result.special.images)) {
                specialInfo.images = result.special.images;
            }
        }
        // Runs even when result.special is null, so the sections still refresh.
        mainAdapter.setSectionData(result);
    }

}
