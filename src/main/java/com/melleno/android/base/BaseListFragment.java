/*
 * Base for paged list screens. It inflates a layout holding a RecyclerView, an optional toolbar,
 * an empty-state view and a swipe layout, all chosen by overridable ids, then installs the
 * subclass adapter. Pull-to-refresh and scroll-to-bottom events arrive through the RefreshHelper
 * and LoadMoreHelper callbacks as onRefresh and onLoadMore. A request counter, the refresh state
 * and the page key decide whether those events call refreshData or loadData(true). Subclasses
 * fetch the data, store the next page key with setPageKey, and call finishLoadMore or
 * finishLoading when a request ends, which clears the counter and re-arms load more.
 */
package com.melleno.android.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.list.LoadMoreHelper;
import com.melleno.android.list.RefreshHelper;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.view.BaseToolbarLinearLayout;
import com.melleno.android.view.CommonNoDataView;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseListFragment extends BaseNetFragment implements LoadMoreHelper.Callback,
        RefreshHelper.Callback {

    protected RecyclerView recyclerView;
    protected BaseToolbarLinearLayout toolbarLayout;
    protected LinearLayoutManager layoutManager;

    private CommonNoDataView noDataView;
    /**
     * Only ever holds 0 or 1, because increaseRequest adds only at 0 and decreaseRequest subtracts
     * only above 0.
     */
    private AtomicInteger requestCount;
    /** From onLoadMore until finishLoadMore: the page that arrives is a further one. */
    private boolean loadingMore;
    /**
     * Holds the key for the next page from the last response; null or empty means there are no
     * more pages.
     */
    private String pageTag;   // 分页请求返回的标记key
    private RefreshHelper refreshHelper;
    private LoadMoreHelper loadMoreHelper;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helpers are built here, before the view exists, because initViews later hands them
        // the inflated views.
        refreshHelper = new RefreshHelper(this);
        loadMoreHelper = new LoadMoreHelper(this);
        initRequestCount();
    }

    @Override
    public void initViews() {
        if (hasToolbarLayout()) {
            // Found by getRootViewId, so a subclass that changes the layout must keep or override
            // that id.
            toolbarLayout = findView(getRootViewId());
        }

        if (hasNoDataView()) {
            // 列表空内容提示
            noDataView = findView(R.id.dialog_search_tv_no_data);
            // The no-data view starts hidden; setNoDataVisible shows it.
            NoDataViewUtils.setup(activity, noDataView);
            noDataView.setText(activity.getResources().getString(R.string.no_data));
            noDataView.setVisibility(View.GONE);
        }

        recyclerView = findView(getRecyclerViewId());

        // The adapter is created anew each time initViews runs.
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);

        // 列表项之间的分割线
        if (hasDivider()) {
            recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        }
        // createLayoutManager also stores the manager in the layoutManager field, so an override
        // should keep that field in step.
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(createAdapter());
        ImageLoader.attachScrollListener(recyclerView);

        if (isRefreshEnabled()) {
            // The helper is given the root view and swipe layout id only when isRefreshEnabled is
            // true; otherwise the layout need not contain that id.
            refreshHelper.init(rootView, getSwipeLayoutId());
        }

        // 监听RecyclerView上拉及滑动状态
        loadMoreHelper.attach(recyclerView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化网络请求状态值
     */
    private void initRequestCount() {
        this.requestCount = new AtomicInteger(0);
    }

    /**
     * 设置列表样式
     */
    protected void setOverScrollNever() {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * 移除头部内容
     */
    protected void removeHeader() {
        if (toolbarLayout != null) {
            toolbarLayout.removeToolbar();
        }
    }

    /**
     * 创建列表布局管理器
     */
    protected LinearLayoutManager createLayoutManager() {
        layoutManager = new LinearLayoutManager(activity);
        return layoutManager;
    }

    /**
     * 设置无内容提示语
     */
    protected void showNoDataText(String title) {
        // Needs hasNoDataView to be true; otherwise noDataView is null and this throws.
        this.noDataView.setText(title);
    }

    protected CommonNoDataView getNoDataView() {
        return this.noDataView;
    }

    /**
     * 滑动到指定位置后有动画效果
     */
    public void smoothScrollTo(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    /**
     * 瞬间滑动到指定位置后无动画效果
     */
    public void scrollTo(int position) {
        recyclerView.scrollToPosition(position);
    }

    public void scrollToPosition(int position) {
        scrollTo(position);
    }

    /**
     * 设置界面是否显示内容提示语
     */
    public void setNoDataVisible(boolean visible) {
        if (noDataView != null) {
            NoDataViewUtils.setViewVisible(visible, noDataView);
        }
    }

    protected String getPageKey() {
        return pageTag;
    }

    /**
     * 设置分页请求返回的标记值
     */
    protected void setPageKey(String pageTag) {
        this.pageTag = pageTag;
    }

    /**
     * 判断是否可以加载更多
     */
    protected boolean hasMore() {
        // Example: setPageKey("abc") makes this true; setPageKey(null) or setPageKey("") stops
        // further onLoadMore calls from loading.
        return !TextUtils.isEmpty(pageTag);
    }

    @Override
    public void onLoadMore() {
        // Load more is blocked while any request or refresh is running. The counter is raised
        // before loadData, so the subclass must call finishLoadMore when done.
        if (hasMore() && !isRequesting() && !isRefreshing()) {
            increaseRequest();
            loadingMore = true;
            loadData(true);
        }
    }

    /**
     * 判断是否加载更多
     */
    protected boolean isLoadingMore() {
        // True only while a further page loads: the lists add that page to their rows, and a
        // first page (loaded again) takes their place
        return loadingMore;
    }

    @Override
    public boolean isRequesting() {
        // Covers calls made before onCreate has built the counter.
        if (requestCount == null) {
            initRequestCount();
        }
        return requestCount.get() > 0;
    }

    /**
     * 任务加1
     */
    protected void increaseRequest() {
        // A second increase while one request runs does nothing. After increase, increase and one
        // decrease, the count is already 0.
        if (!isRequesting()) {
            requestCount.getAndIncrement();
        }
    }

    /**
     * 任务减1
     */
    protected void decreaseRequest() {
        // The count never goes below 0, so extra decreases do nothing.
        if (isRequesting()) {
            requestCount.decrementAndGet();
        }
    }

    /**
     * 任务减1,且恢复加载更多功能
     */
    protected void finishLoadMore() {
        decreaseRequest();
        loadingMore = false;
        // Lets the load-more helper fire again on the next scroll to the end.
        loadMoreHelper.reset();
    }

    protected void finishLoading() {
        // Shared finish for any request, a refresh as well; it also clears loadingMore.
        finishLoadMore();
    }

    @Override
    public void onRefresh() {
        // Ignored while a request is counted. The counter is not raised here, so refreshData
        // decides whether to raise it.
        if (!isRequesting()) {
            refreshData();
        }
    }

    /**
     * 列表不支持下拉刷新时关闭
     */
    public void setRefreshEnabled(boolean isEnableSwipeRefresh) {
        refreshHelper.setEnabled(isEnableSwipeRefresh);
    }

    public void setOnRefreshListener(SwipeRefreshColorLayout.OnRefreshListener onRefreshListener) {
        refreshHelper.setOnRefreshListener(onRefreshListener);
    }

    /**
     * 首次加载：显示刷新进度，稍后由 listener 加载数据；之后的下拉刷新仍走 onRefresh
     */
    public void setOnRefreshListener(SwipeRefreshColorLayout.RefreshListener refreshListener) {
        // Takes the color layout's RefreshListener type, unlike the overload above, so the two go
        // to different helper setters.
        refreshHelper.setColorListener(refreshListener);
    }

    /**
     * 设置刷新控件是否正在刷新数据
     */
    public void setRefreshing(boolean isRefreshing) {
        refreshHelper.setRefreshing(isRefreshing);
    }

    /**
     * 判断是否正在刷新
     */
    public boolean isRefreshing() {
        return refreshHelper.isRefreshing();
    }

    /**
     * 网络请求，通过该方法，子类以统一、规范的形式实现各自逻辑
     *
     * @param loadMore 加载更多时为true
     */
    public abstract void loadData(boolean loadMore);

    /**
     * 是否包含标题栏布局
     */
    protected boolean hasToolbarLayout() {
        return true;
    }

    /**
     * 是否显示列表分割线
     */
    protected boolean hasDivider() {
        return false;
    }

    /**
     * 是否支持列表无内容时的提示
     */
    protected boolean hasNoDataView() {
        return true;
    }

    /**
     * 是否支持下拉刷新功能
     */
    protected boolean isRefreshEnabled() {
        return true;
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.fragment_list_with_toolbar;
    }

    @IdRes
    protected int getRootViewId() {
        return R.id.fragment_list_rootView;
    }

    @IdRes
    protected int getRecyclerViewId() {
        return R.id.fragment_list_recyclerView;
    }

    @IdRes
    protected int getSwipeLayoutId() {
        return R.id.fragment_list_swipe_layout;
    }

    /**
     * 设置adapter
     */
    protected abstract RecyclerView.Adapter createAdapter();

    /**
     * 刷新数据
     */
    public abstract void refreshData();
}
