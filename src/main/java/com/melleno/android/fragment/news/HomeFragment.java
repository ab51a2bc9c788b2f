package com.melleno.android.fragment.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.util.ListUtil;
import com.gcssloop.widget.PagerGridLayoutManager;
import com.gcssloop.widget.PagerGridSnapHelper;
import com.melleno.android.R;
import com.melleno.android.account.ModularRoutes;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.HomeModularAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.CheckResult;
import com.melleno.android.bean.HomeDataResponse;
import com.melleno.android.bean.HomeResponse;
import com.melleno.android.bean.ModuleItem;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.data.CacheManager;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.HomeDataResponseCallback;
import com.melleno.android.net.callback.CheckResultCallback;
import com.melleno.android.net.callback.HomeResponseCallback;
import com.melleno.android.news.fragment.callback.DefaultNewsCallback;
import com.melleno.android.news.fragment.model.SpecialListResult;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.DragBottomMoreLayout;
import com.melleno.android.view.DragBottomMoreNestedScrollView;
import com.melleno.android.view.DragMoveBottomLayout;
import com.melleno.android.view.HomeNewsGoodLayout;
import com.melleno.android.view.HomeNewsNoticeLayout;
import com.melleno.android.view.HomeTabLayout;
import com.melleno.android.view.MsgIconLayout;
import com.melleno.android.view.SwipeRefreshColorLayout;
import com.melleno.android.view.banner.AspectRatio;
import com.melleno.android.view.banner.BannerPointView;
import com.melleno.android.view.banner.BannerViewAd;
import statusbar.lib.util.StatusBarUtils;

import java.util.List;

import okhttp3.Call;

public class HomeFragment extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener{
    public static final int NO_COLOR = -1;
    private static final int REQUEST_CODE_LOGIN = 22;

    private int toolbarColor;
    private int toolbarDarkColor;
    private int toolbarHeight;
    private int bannerHeight;
    private int statusBarHeight;
    private int negativeTopPadding;

    private SwipeRefreshColorLayout swipeRefreshLayout;
    private HomeNewsGoodLayout goodLayout;
    private DragMoveBottomLayout dragLayout;
    private DragBottomMoreNestedScrollView scrollView;
    private ImageView titleImage;
    private ImageView greyTopImage;
    private MsgIconLayout msgIconLayout;

    private BannerViewAd bannerView;

    private RecyclerView modularRecycler;
    private BannerPointView modularPointView;
    private FrameLayout modularContainer;
    private HomeModularAdapter modularAdapter;
    private HomeNewsNoticeLayout noticeLayout;
    private final int spanCount =4;

    private HomeTabLayout tabLayout;
    private ToolbarChangeListener toolbarChangeListener;

    private ApiRequester msgRequester;

    private boolean newsFromCache;
    private boolean circleFromCache;
    private boolean needsMsgRefresh;

    public HomeFragment() {
    }

    private String getHomeCacheKey(){
        return ApiUrls.homeIndexUrl;
    }

    @Override
    public String getRequestTag(){
        return buildUrl(getHomeCacheKey(), getHttpManager().getParamBuilder().signedCommonParams());
    }

    @Override
    public void onRequestResult(boolean cache, String userTag){
        request(3, cache, userTag, userTag, null, homeCallback);
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    protected void afterAttach(){
        super.afterAttach();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melleno.android.topic_list_praise_status_refresh");
        filter.addAction("com.melleno.android.topic_list_praise_status_all_refresh");
        filter.addAction("com.melleno.android.topic_list_comment_count_refresh");
        filter.addAction("com.melleno.android.topic_list_comment_count_all_refresh");
        filter.addAction("com.melleno.android.information_list_refresh");
        filter.addAction("com.melleno.android.user_msg_refresh");
        LocalBroadcastHelper.registerReceiver(activity, refreshReceiver, filter);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // The receiver is registered in afterAttach and must be unregistered here to match, or it
        // would outlive the fragment.
        tabLayout.releaseCircle();
        if(msgRequester != null){
            msgRequester.flushPendingUrls();
            msgRequester = null;
        }
        LocalBroadcastHelper.unregisterReceiver(activity, refreshReceiver);
    }

    @Override
    public void initViews() {
        toolbarColor = ContextCompat.getColor(activity, R.color.white);
        toolbarDarkColor = ColorUtils.getBackgroundColor(activity);

        toolbarHeight = (int) activity.getResources().getDimension(R.dimen.top_bar_height);
        statusBarHeight = StatusBarUtils.getHeight((Context) activity);

        setTitleIcon(R.mipmap.ic_logo_word);
        setRightIcon(R.mipmap.ic_main_search_new, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.startSearch(activity,24);
            }
        });
        toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setBackgroundColor(0);
        // Matches the translucent status bar on API 19 and above: the toolbar is moved down by the
        // status bar height so it is not covered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) toolbar.getLayoutParams();
            params.topMargin = statusBarHeight;
            toolbar.setLayoutParams(params);
        }

        bannerView = findView(R.id.layout_discovery_new_banner);
        bannerView.setLayoutParamsMode(AspectRatio.getRatio16By9());
        bannerView.setVisibility(View.GONE);
        // The height is read once here from the 16:9 ratio and later drives the toolbar fade
        // range.
        bannerHeight = bannerView.getCurHeight();
        titleImage = findView(R.id.toolbar_iv_title);
        titleImage.setVisibility(View.GONE);
        greyTopImage = findView(R.id.fragment_home_top_iv_grey);
        FrameLayout.LayoutParams linearLp = (FrameLayout.LayoutParams) greyTopImage.getLayoutParams();
        // The grey shade spans the status bar, the toolbar and half a toolbar more, e.g. 60 + 150
        // + 75 = 285px.
        linearLp.height = statusBarHeight + toolbarHeight + toolbarHeight/2;
        greyTopImage.setLayoutParams(linearLp);
        swipeRefreshLayout = findView(R.id.fragment_discovery_new_swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setProgressViewOffset(false, statusBarHeight + toolbarHeight / 2,
                ScreenUtils.dp2px(activity, 100.0F));

        scrollView = findView(R.id.fragment_discovery_new_scrollView);
        scrollView.setOnScrollChangeListener(scrollChangeListener);
        // The content stays hidden until the first successful home response makes it visible.
        setScrollVisible(false);
        dragLayout = findView(R.id.fragment_discovery_new_dragLayout);
        dragLayout.setNextPageListener(new DragBottomMoreLayout.NextPageListener() {
            @Override
            public void onNextPage() {
                // The circle tab opens the circle list; the news tab opens the news list.
                int index = tabLayout.getCurTab();
                if(index == HomeTabLayout.TAB_CIRCLE){
                    ActivityNavigator.startCircleList(activity);
                }else{
                    ActivityNavigator.startNewsList(activity);
                }
            }
        });

        goodLayout = findView(R.id.layout_home_news_good);
        noticeLayout = findView(R.id.layout_home_news_notice);
        modularRecycler = findView(R.id.layout_home_news_modular);
        modularPointView = findView(R.id.layout_home_news_modular_pointView);
        modularContainer = findView(R.id.layout_home_news_modular_fl);
        negativeTopPadding = - (int) activity.getResources().getDimension(R.dimen.fragment_padding_top);
        PagerGridLayoutManager pagerLM = new PagerGridLayoutManager(1 , spanCount, 1);
        modularRecycler.setLayoutManager(pagerLM);
        pagerLM.setPageListener(new PagerGridLayoutManager.PageListener() {

            @Override
            public void onPageSizeChanged(int pageSize) {
                Logger.logInfo("onPageSizeChanged: " + pageSize);
                // Page dots only make sense with more than one page of modules.
                modularPointView.setVisibility(pageSize > 1 ? View.VISIBLE : View.GONE);
                modularPointView.setTotalCircle(pageSize);
            }

            @Override
            public void onPageSelect(int pageIndex) {
                Logger.logInfo("onPageSelect: " + pageIndex);
                if (modularPointView.getVisibility() == View.VISIBLE) {
                    modularPointView.setSelectId(pageIndex);
                }
            }

        });

        new PagerGridSnapHelper().attachToRecyclerView(modularRecycler);
        modularRecycler.setFocusable(false);
        // Nested scrolling is disabled so horizontal paging of modules does not fight the outer
        // vertical scroll view.
        modularRecycler.setNestedScrollingEnabled(false);
        modularAdapter = new HomeModularAdapter(activity);
        modularAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position){
                ModuleItem model = (ModuleItem) modularAdapter.getItem(position);
                ModularRoutes.handleRoute(activity, model);
            }
        });
        modularRecycler.setAdapter(modularAdapter);

        tabLayout = findView(R.id.layout_home_tab);

        msgIconLayout = findView(R.id.fg_home_ll_msg_icon);
        msgIconLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(ToastUtils.needsLogin(activity)){
                    ActivityNavigator.startLogin(activity,26);
                }else{
                    ActivityNavigator.startMsgCenter(activity,REQUEST_CODE_LOGIN);
                }
            }
        });

        setMsgCount(0);
    }

    @Override
    public void initData() {
        swipeRefreshLayout.refreshDelayed(new SwipeRefreshColorLayout.RefreshListener(){
            @Override
            public void onRefresh(){
                refreshAll(true);
            }
        });
    }

    private void refreshAll(boolean fromCache){
        // Cache reads use the bare URL as cache key; otherwise the tag includes the account
        // token so different accounts do not share a request tag.
        onRequestResult(fromCache, fromCache ? getHomeCacheKey() : getRequestTag());

        loadNewsList(fromCache);
        loadCircleList(fromCache);
        loadMsgCount();
    }

    public void reload(){
        refreshAll(false);
    }

    @Override
    public void onRefresh(){
        refreshAll(false);
    }

    private void scrollToTop(){
        scrollView.smoothScrollTo(0, 0);
    }
    private void setScrollVisible(boolean visible){
        if(visible){
            if(!scrollView.isShown()){
                scrollView.setVisibility(View.VISIBLE);
            }
        }else{
            scrollView.setVisibility(View.INVISIBLE);
        }
    }

    private void showHomeData(HomeDataResponse response){
        if(response == null)
            return;
        setScrollVisible(true);
        if(ListUtil.isNotEmpty(response.adverts)){
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setData(response.adverts);
            bannerView.resume();
        }else{
            bannerView.pause();
            bannerView.setVisibility(View.GONE);
        }

        if(ListUtil.isNotEmpty(response.modules)){
            modularRecycler.setVisibility(View.VISIBLE);
            modularAdapter.setData(response.modules);
        }else{
            modularRecycler.setVisibility(View.GONE);
            modularAdapter.setData((List)null);
        }

        if(ListUtil.isNotEmpty(response.toutiaoList)){
            noticeLayout.setVisibility(View.VISIBLE);
            noticeLayout.setData(response.toutiaoList);
        }else{
            noticeLayout.setData(null);
            noticeLayout.setVisibility(View.GONE);
        }

        if(ListUtil.isNotEmpty(response.featuredList)){
            goodLayout.setVisibility(View.VISIBLE);
            goodLayout.setData(response.featuredList);
        }else{
            goodLayout.setVisibility(View.GONE);
            goodLayout.setData(null);
        }

    }

    HomeDataResponseCallback homeCallback = new HomeDataResponseCallback(){
       @Override
        public void onResponse(Object response){
            handleHomeData((HomeDataResponse) response);
        }

        @Override
        public void writeToCache(String body){
            super.writeToCache(body);

            // The body is also stored under the token-free key, which is the key the initial
            // cache-first load reads from.
            getHttpManager().putCachedValue(getHomeCacheKey(), body);
        }

        @Override
        public void onAfter(){
            super.onAfter();
            // Runs after success and error alike, so the spinner always stops and the toolbar
            // layout is recomputed from whether the banner ended up visible.
            swipeRefreshLayout.setRefreshing(false);
            updateToolbarLayout();
        }

        @Override
        public void onError(Call call, Exception e){
        }

        public void handleHomeData(HomeDataResponse response){
            if(ResponseChecker.isSuccess(response)){
                showHomeData(response);
            }
            // The first pass loads the cached copy under the plain key; when it was a refresh pass
            // a second request follows with the token-bearing key, so the screen shows cache first
            // and then live data.
            if(requestLocalCache){
                onRequestResult(false, getRequestTag());
            }
        }
    };

    private void updateToolbarLayout(){
        LinearLayout.LayoutParams llp =
                (LinearLayout.LayoutParams) modularContainer.getLayoutParams();
        // With a banner the module area is pulled up by a negative margin to sit over the banner's
        // lower edge; without one it is pushed below the status bar and toolbar instead.
        if(isBannerShowing()){
            llp.topMargin = negativeTopPadding;
            greyTopImage.setVisibility(View.VISIBLE);
            titleImage.setVisibility(View.GONE);
            toolbar.setBackgroundColor(0);
            notifyToolbarChange(false, 0);
        }else{
            // From API 19 the toolbar is drawn below a translucent status bar, so its height must
            // be added to the offset as well.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                llp.topMargin = statusBarHeight + toolbarHeight;
            }else{
                llp.topMargin = toolbarHeight;
            }

            greyTopImage.setVisibility(View.GONE);
            titleImage.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(toolbarColor);
            notifyToolbarChange(false, toolbarDarkColor);
        }
        modularContainer.setLayoutParams(llp);
    }

    private String getNewsCacheKey(){
        return ApiUrls.homeNewsUrl;
    }

    private void loadNewsList(boolean fromCache){
        // Set before the request because the callback reads it to decide whether a second, live
        // request is due.
        newsFromCache = fromCache;
        String cacheKey = getNewsCacheKey();
        String key;
        if(!fromCache){
            key = buildUrl(cacheKey, getHttpManager().getParamBuilder().signedCommonParams());
        }else{
            key = cacheKey;
        }
        request(3, fromCache, key, key, null, newsCallback);
    }

    DefaultNewsCallback newsCallback = new DefaultNewsCallback(){
        @Override
        public void onResponse(Object response){
            handleNewsData((SpecialListResult) response);
        }

        @Override
        public void writeToCache(String body){
            getHttpManager().putCachedValue(getNewsCacheKey(), body);
        }

        @Override
        public void onAfter(){
            super.onAfter();
        }

        @Override
        public void onError(Call call, Exception e){
        }

        public void handleNewsData(SpecialListResult response){
            if(ResponseChecker.isSuccess(response)){
                tabLayout.setNewsData(response.items);
            }
            // Same two-pass pattern as the home data: the cache-backed load triggers one follow-up
            // network load, which clears newsFromCache so the chain stops there.
            if(newsFromCache){
                loadNewsList(false);
            }
        }
    };

    private String getCircleCacheKey(){
        return ApiUrls.homeTopicsUrl;
    }

    private void loadCircleList(boolean fromCache){
        circleFromCache = fromCache;
        String cacheKey = getCircleCacheKey();
        String key;
        if(!fromCache){
            key = buildUrl(cacheKey, getHttpManager().getParamBuilder().signedCommonParams());
        }else{
            key = cacheKey;
        }
        request(3, fromCache, key, key, null, circleCallback);
    }

    HomeResponseCallback circleCallback = new HomeResponseCallback(){

        @Override
        public void onResponse(Object response){
            handleCircleData((HomeResponse) response);
        }

        @Override
        public void writeToCache(String body){
            getHttpManager().putCachedValue(getCircleCacheKey(), body);
        }

        @Override
        public void onAfter(){
        }

        @Override
        public void onError(Call call, Exception e){
        }

        public void handleCircleData(HomeResponse response){
            if(ResponseChecker.isSuccess(response)){
                tabLayout.setCircleData(response);
            }
            // Same two-pass pattern: loadCircleList(false) clears circleFromCache, so this runs at
            // most once per refresh.
            if(circleFromCache){
                loadCircleList(false);
            }
        }
    };

    BroadcastReceiver refreshReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent){
            if ("com.melleno.android.information_list_refresh".equals(intent.getAction())) {
                if (tabLayout != null) {
                    tabLayout.refreshNews();
                }
            } else if ("com.melleno.android.topic_list_praise_status_refresh".equals(intent.getAction())
                    && !AppGlobals.isPlaying) {
                if(AppGlobals.isSameTag(activity, "")){
                    tabLayout.refreshCircle();
                }
            } else if ("com.melleno.android.topic_list_praise_status_all_refresh".equals(intent.getAction())) {
                AppGlobals.isPlaying = false;
                String topicId = intent.getStringExtra("topicId");
                tabLayout.searchCircle(topicId);
            } else if("com.melleno.android.topic_list_comment_count_refresh".equals(intent.getAction())
                    && !AppGlobals.isPlaying){
                if(AppGlobals.isSameTag(activity, "")){
                    int topicCommentCount = intent.getIntExtra("commentCount", 0);
                    tabLayout.selectCircleTopic(topicCommentCount);
                }
            } else if("com.melleno.android.topic_list_comment_count_all_refresh".equals(intent.getAction())){
                AppGlobals.isPlaying = false;
                int topicCommentCount = intent.getIntExtra("commentCount", 0);
                String topicId = intent.getStringExtra("topicId");
                tabLayout.searchCircleAt(topicId, topicCommentCount);
            } else if(!needsMsgRefresh && "com.melleno.android.user_msg_refresh".equals(intent.getAction())){
                int msgCount = intent.getIntExtra("count", 0);
                Logger.logInfo("info", "count: " + msgCount);
                setMsgCount(msgCount);
            }
        }
    };

    // Fades the toolbar background in while the banner scrolls out of view.
    NestedScrollView.OnScrollChangeListener scrollChangeListener =
            new NestedScrollView.OnScrollChangeListener(){
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                   int oldScrollX, int oldScrollY){
            // At the top the toolbar state is reset fully, because fast flings can skip the
            // intermediate scroll positions that would have restored it.
            if(scrollY <= 0){
                if(isBannerShowing()){
                    toolbar.setBackgroundColor(0);
                    greyTopImage.setVisibility(View.VISIBLE);
                    titleImage.setVisibility(View.GONE);
                    // NO_COLOR tells the listener the banner is showing and no dark colour
                    // applies.
                    notifyToolbarChange(true, NO_COLOR);
                }else{
                    toolbar.setBackgroundColor(toolbarColor);
                    greyTopImage.setVisibility(View.GONE);
                    titleImage.setVisibility(View.VISIBLE);
                    notifyToolbarChange(false, toolbarDarkColor);
                }
                return;
            }

            // Without a banner the toolbar stays opaque at all positions, so only the top case
            // above needs handling.
            if(!isBannerShowing()){
                return;
            }
            greyTopImage.setVisibility(View.GONE);

            // Offset over which the toolbar fades, e.g. a 600px banner, 60px status bar and 150px
            // toolbar give 390px of fade distance.
            int maxOffset = bannerHeight - statusBarHeight - toolbarHeight;
            if(scrollY > 0 && scrollY <= maxOffset){
                float ratio = (scrollY * 1.0f) / maxOffset;
                // Float division rarely lands exactly on 1, so reaching the end of the fade while
                // scrolling down forces the fully opaque state.
                if(scrollY - oldScrollY >= 0 && scrollY == maxOffset){
                    ratio = 1;
                }
                int color, darkColor;
                if(ratio == 1){
                    color = toolbarColor;
                    darkColor = toolbarDarkColor;
                    titleImage.setVisibility(View.VISIBLE);
                }else{
                    // Ratio is scaled to an alpha of 0..255; at ratio 0.5 the toolbar colour gets
                    // alpha 127.
                    color = ColorUtils.withAlpha(toolbarColor, (int) (ratio * 255));
                    darkColor = color;
                }
                toolbar.setBackgroundColor(color);
                notifyToolbarChange(false, darkColor);
            }else{
                toolbar.setBackgroundColor(toolbarColor);
                titleImage.setVisibility(View.VISIBLE);
                notifyToolbarChange(false, toolbarDarkColor);
            }
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_LOGIN){
            needsMsgRefresh = true;
            loadMsgCount();
        }
        tabLayout.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getRequestUrl() {
        return null;
    }


    public interface ToolbarChangeListener {
        void onToolbarChange(boolean isBannerShowing, @ColorInt int darkColor);
    }

    public void setToolbarChangeListener(ToolbarChangeListener toolbarChangeListener) {
        this.toolbarChangeListener = toolbarChangeListener;
    }

    /**
     * Listeners are optional; with none set, toolbar changes only affect this fragment's own
     * views.
     */
    private void notifyToolbarChange(boolean bannerShowing, @ColorInt int darkColor) {
        if (toolbarChangeListener != null) {
            toolbarChangeListener.onToolbarChange(bannerShowing, darkColor);
        }
    }

    /**
     * Null check covers calls before initViews has found the banner.
     */
    private boolean isBannerShowing(){
        return bannerView != null && bannerView.getVisibility() == View.VISIBLE;
    }

    private ApiRequester getMsgRequester(){
        // Created lazily and released in onDestroy, so a later call after destruction would build
        // a new requester.
        if(msgRequester == null){
            msgRequester = new ApiRequester(CacheManager.getInstance(activity));
        }
        return msgRequester;
    }

    private void setMsgCount(int count){
        msgIconLayout.setMsgCount(count);
    }

    public void loadMsgCount(){
        // Logged-out users skip the request, so the badge keeps whatever count was last set.
        if(ToastUtils.needsLogin(activity)){
            return;
        }
        getMsgRequester().requestNoticeCount(msgCountCallback);
    }

    CheckResultCallback msgCountCallback = new CheckResultCallback(){
        @Override
        public void onResponse(Object response) {
            handleCheckResult((CheckResult) response);
        }

        @Override
        public void onAfter(){
            super.onAfter();
            needsMsgRefresh = false;
        }

        @Override
        public void onError(Call call, Exception e){
        }

        public void handleCheckResult(CheckResult response){
            // A failed check shows and broadcasts zero rather than keeping a stale count.
            int count = 0;
            if(ResponseChecker.isSuccess(response)){
                setMsgCount(response.total);
                count = response.total;
            }else{
                setMsgCount(0);
            }
            // Share the fresh count with other listeners after returning from the message screen.
            if(needsMsgRefresh){
                Intent intent = new Intent("com.melleno.android.user_msg_refresh");
                intent.putExtra("count", count);
                LocalBroadcastHelper.sendBroadcast(activity, intent);
            }
        }
    };
}
