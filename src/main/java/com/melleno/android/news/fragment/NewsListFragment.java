/*
 * Shows one news category as a pull-to-refresh, endlessly scrolling RecyclerView, loading the
 * first page from the cache and later pages and refreshes from the network. Every request goes
 * through onRequestResult into the shared responseCallback, whose handleResult replaces or appends
 * items depending on isLoading, stores the next-page cursor in nextToken and swaps between the
 * plain adapter and a banner-headed wrapper. The isLoading flag marks an in-flight page load: it
 * suppresses the spinner, cache writes and adapter swaps, and blocks overlapping refreshes.
 * setScrollListener, setInitialUrl, setSubscribed and bindMainFragment are read by initViews, so
 * they must run before it for the list, banner and toolbar to use them.
 */
package com.melleno.android.news.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.easydone.swiperefreshendless.EndlessScrollListener;
import cn.easydone.swiperefreshendless.HeaderViewRecyclerAdapter;

import com.common.util.ListUtil;
import com.common.util.ThreadPoolUtil;
import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.CategorySubBean;
import com.melleno.android.log.Logger;
import com.melleno.android.news.fragment.callback.DefaultNewsCallback;
import com.melleno.android.news.fragment.callback.NewsItemClickListener;
import com.melleno.android.news.fragment.data.CacheExpiryFilter;
import com.melleno.android.news.fragment.model.NewsItem;
import com.melleno.android.news.fragment.model.SpecialListResult;
import com.melleno.android.news.fragment.viewholder.NewsListAdapter;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.RecyclerViewUtil;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.CommonNoDataView;
import com.melleno.android.view.DragScrollContainer;
import com.melleno.android.view.SwipeRefreshColorLayout;
import com.melleno.android.view.banner.BannerViewNews;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class NewsListFragment extends BaseNetFragment {
	public static final String CATE_KEY = "cate";
	/**
	 * Overwritten in onCreate by the category's name, which then keys the visited-row store and
	 * the non-hot cache key and request parameters.
	 */
	private String cateId = "10002";
	private CategorySubBean category;
	private View newsListRootView;
	private CommonNoDataView noDataView;
	private SwipeRefreshColorLayout swipeRefreshLayout;
	private ImageView bigImage;
	private RecyclerView recyclerView;

	/**
	 * Paging cursor from the last valid response; it is passed as the URL of the next load-more
	 * request.
	 */
	private String nextToken;
	/**
	 * True only while a load-more page is in flight; set by onLoadMore and cleared in handleResult
	 * or onError.
	 */
	private boolean isLoading = false;
	private NewsItemClickListener newsClickListener;
	private ScrollDirectionListener scrollListener;
	private HeaderViewRecyclerAdapter endlessAdapter;
	private NewsListAdapter newsAdapter;
	private EndlessScrollListener endlessScrollListener;
	private BannerViewNews bannerView;
	private String initialUrl;
	private boolean subscribed;
	/**
	 * Subscription state as given to setSubscribed, unchanged by toolbar taps, whereas subscribed
	 * flips on each tap.
	 */
	private boolean subscriptionSnapshot;
	private TextView subscribeText;
	private boolean hotNews = false;
	private Handler refreshHandler;
	private final int refreshDelayMs = 600;
	private boolean firstLoad = true;
	private NewsMainFragment mainFragment;

	@Override
	public View createContentView(LayoutInflater inflater,
			ViewGroup container) {
		try {
			return inflater.inflate(R.layout.fragment_news_list, container,
					false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void bindMainFragment(NewsMainFragment mainFragment, boolean hot) {
		this.mainFragment = mainFragment;
		this.hotNews = hot;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Precondition: the arguments carry a CategorySubBean under CATE_KEY.
		category = bundle.getParcelable(CATE_KEY);
		cateId = category.name;
	}

	@Override
	public void initViews() {
		newsListRootView = findView(R.id.fragment_news_list_rootView);
		// default show big image
		bigImage = findView(R.id.fragment_news_list_iv_big);
		// The big image stays up as a placeholder until scheduleLoadingHide hides it.
		setBigImageVisible(true);

		noDataView = findView(R.id.dialog_search_tv_no_data);
		NoDataViewUtils.showNetEmpty(activity, noDataView);
		noDataView
				.setText(getActivity() != null ? getActivity().getResources()
						.getString(R.string.no_data_tip_net) : "");
		noDataView.setOnClickListener(clickListener);
		// Built hidden; onError shows it only when the adapter is empty, and tapping it retries.
		noDataView.setVisibility(View.GONE);

		swipeRefreshLayout = findView(R.id.fragment_news_list_swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(refreshListener);

		recyclerView = findView(R.id.fragment_news_list_recyclerView);
		recyclerView.setHasFixedSize(true);
		RecyclerViewUtil.disableChangeAnimations(recyclerView);

		// set the layout manager
		final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				activity);
		recyclerView.setLayoutManager(linearLayoutManager);

		ImageLoader.attachScrollListener(recyclerView);
		// this listener is used to detect the endless
		endlessScrollListener = new EndlessScrollListener(linearLayoutManager) {
			@Override
			public void onLoadMore(int page) {
				// Loads the next page only when canRefresh accepts the current cursor and no page
				// is already loading; setting isLoading first switches response handling to append
				// mode.
				if (swipeRefreshLayout.canRefresh(nextToken) && !isLoading) {
					isLoading = true;
					onRequestResult(false, nextToken);
				}
			}
		};
		recyclerView.addOnScrollListener(endlessScrollListener);
		// scrollListener is attached only if setScrollListener ran before initViews.
		if (scrollListener != null) {
			recyclerView.addOnScrollListener(scrollListener);
		}

		newsClickListener = new NewsItemClickListener(activity);
		newsClickListener.setChecked(hotNews);
		newsAdapter = new NewsListAdapter(activity, this.newsClickListener);
		// The wrapper adds the banner as a header above newsAdapter; it becomes the RecyclerView's
		// adapter only when a response carries recommended items.
		endlessAdapter = new HeaderViewRecyclerAdapter(newsAdapter);

		initBanner();
		endlessAdapter.addHeaderView(bannerView);

		// Toolbar mode is applied only when setInitialUrl gave a non-empty value.
		initPage(initialUrl);
		// Starts with the bare adapter, so no banner shows until a result is bound.
		recyclerView.setAdapter(newsAdapter);
	}

	private void setBigImageVisible(boolean visible) {
		if (bigImage == null) {
			bigImage = findView(R.id.fragment_news_list_iv_big);
		}
		if (bigImage != null) {
			if (visible) {
				bigImage.setVisibility(View.VISIBLE);
			} else {
				bigImage.setVisibility(View.GONE);
			}
		}
	}

	public boolean isListAtTop() {
		return DragScrollContainer.isAtTop(recyclerView);
	}

	public void setScrollListener(ScrollDirectionListener listener) {
		this.scrollListener = listener;
	}

	public void setInitialUrl(String initialUrl) {
		this.initialUrl = initialUrl;
	}

	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
		this.subscriptionSnapshot = subscribed;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.toolbar_tv_right:
				// Flips only the local flag and label; subscriptionSnapshot keeps the value from
				// setSubscribed.
				subscribed = !subscribed;
				updateSubscribeText(subscribed);
				break;
			case R.id.dialog_search_tv_no_data:
				// Retries the refresh request only while the no-data view is visible on screen.
				if (noDataView.isShown()) {
					onRequestResult(false, getRequestTag());
				}
				break;
			default:
				break;
			}
		}
	};

	private void initPage(String initialUrl) {
		if (TextUtils.isEmpty(initialUrl))
			return;
		setTitle(initialUrl, true);
		toolbar.setVisibility(View.VISIBLE);
		int white = ContextCompat.getColor(activity, R.color.white);
		newsListRootView.setBackgroundColor(white);
		// The subscribe control appears only when the fragment was not marked subscribed;
		// otherwise subscribeText is never looked up and no tap can reach updateSubscribeText.
		if (!subscriptionSnapshot) {
			subscribeText = findView(R.id.toolbar_tv_right);
			subscribeText.setVisibility(View.VISIBLE);
			subscribeText.setText("取消订阅");
			subscribeText.setOnClickListener(clickListener);
		}
	}

	private void updateSubscribeText(boolean subscribed) {
		// Shows one label when subscribed and the other when not, so each tap swaps the text.
		if (subscribed) {
			subscribeText.setText("订阅");
		} else {
			subscribeText.setText("取消订阅");
		}
	}

	public boolean canToggleSubscribe() {
		// True only when neither the initial nor the current state is subscribed.
		return !subscriptionSnapshot && !subscribed;
	}

	@Override
	// restore the visited rows
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after initViews has created newsAdapter, so the stored visited rows for this
		// category can be handed to it.
		Map<String, Long> visitedRows = getHttpManager().loadVisitedRows(cateId);
		newsAdapter.setVisitedMap(visitedRows);
	}

	public void notifyCurrentItemChanged() {
		if (newsClickListener == null) {
			return;
		}

		final NewsItem currentItem = newsClickListener.getItem();
		if (currentItem != null) {
			// The item's sortOrder is used as the adapter position and the item itself as the
			// change payload.
			newsAdapter.notifyItemChanged(currentItem.sortOrder, currentItem);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.logInfo("info", "NewsListFragment onDestroy----> " + cateId);
		// Persists visited rows before the pending image-hide task and handler messages are
		// dropped.
		saveCache();
		cancelPendingRefresh();
		if (refreshHandler != null) {
			refreshHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void initData() {
		// The first load reads from the cache, which uses cacheKey instead of the request tag.
		onRequestResult(true, getRequestTag());
	}

	private void saveCache() {
		if (newsAdapter != null) {
			final Map visitedRows = newsAdapter.getVisitedMap();
			// Large maps, e.g. 501 entries, are pruned by CacheExpiryFilter on a pool thread
			// before saving; 500 or fewer are saved unfiltered on the calling thread.
			if (visitedRows.size() > 500) {
				ThreadPoolUtil.execute(new Runnable() {
					@Override
					public void run() {
						Map<String, Long> filterVisitedRows = CacheExpiryFilter
								.filterExpired(visitedRows);
						getHttpManager().saveVisitedRows(cateId,
								filterVisitedRows);
					}
				});
			} else {
				getHttpManager().saveVisitedRows(cateId,
						newsAdapter.getVisitedMap());
			}
		}
	}

	public void scrollToTopAndRefresh() {
		recyclerView.scrollToPosition(0);
		// The refresh is skipped while a load-more page is running.
		refreshList();
	}

	private void scheduleLoadingHide() {
		if (refreshHandler == null) {
			refreshHandler = new Handler();
		}
		// Hides the big image 600 ms after a request ends, but only on the first load or while the
		// image, an empty list or the no-data view is showing; later refreshes post nothing.
		if (firstLoad || bigImage.isShown() || newsAdapter.getItemCount() == 0
				|| noDataView.isShown()) {
			firstLoad = false;
			refreshHandler.postDelayed(refreshRunnable, refreshDelayMs);
		}
	}

	private void cancelPendingRefresh() {
		if (refreshHandler != null) {
			refreshHandler.removeCallbacks(refreshRunnable);
			// Nulling the handler makes the next scheduleLoadingHide create a fresh one.
			refreshHandler = null;
		}
	}

	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			setBigImageVisible(false);
		}
	};

	/**
	 * @param data
	 *            items whose isTop flag is set
	 */
	private void markItemsRead(List<NewsItem> data) {
		// Returns early unless ListUtil.isNotEmpty accepts the list; otherwise sets isTop on every
		// item.
		if (!ListUtil.isNotEmpty(data)) {
			return;
		}
		int length = data.size();
		for (int i = 0; i < length; i++) {
			NewsItem item = data.get(i);
			item.isTop = true;
		}
	}

	private void refreshList() {
		if (!isLoading) {
			onRequestResult(false, getRequestTag());
		}
	}

	private void setItems(List<NewsItem> data) {
		// During a load-more page the items are appended; otherwise they replace the list.
		if (isLoading) {
			newsAdapter.appendData(data);
		} else {
			newsAdapter.setData(data);
		}
	}

	/**
	 * switch the different adapter according to recommend list
	 */
	private void bindBannerAndAdapter(RecyclerView.Adapter adapter,
			List<NewsItem> recommendList) {
		// Load-more pages keep the current banner and adapter; only a refresh or cache load
		// rebinds them.
		if (isLoading)
			return;
		bannerView.setData(recommendList);
		recyclerView.setAdapter(adapter);
	}

	private void initBanner() {
		bannerView = new BannerViewNews(activity);
		bannerView.setIsHotNews(hotNews);
	}

	private String cacheKey() {
		if (hotNews) {
			// For hot news the key ends in the boolean text, newsUrl + separator + "true", so it
			// does not vary with cateId.
			return ApiUrls.newsUrl + File.separator + hotNews;
		}
		return ApiUrls.newsUrl + File.separator + cateId;
	}

	@Override
	public String getRequestTag() {
		return buildUrl(ApiUrls.newsUrl, getApiService().categoryParams(hotNews, cateId));
	}

	@Override
	public void onRequestResult(boolean cache, String requestTag) {
		// A cache load uses cacheKey as both URL and tag; otherwise the given tag, a built URL or
		// the nextToken cursor, is used as the URL.
		final String url = cache ? cacheKey() : requestTag;
		request(3, cache, url, url, null, responseCallback);
	}

	@Override
	public String getRequestUrl() {
		return null;
	}

	DefaultNewsCallback responseCallback = new DefaultNewsCallback() {
		@Override
		public void onResponse(Object response) {
			handleResult((SpecialListResult) response);
		}

		@Override
		public void writeToCache(String response) {
			if (!isLoading) {
				// 只有刷新才进行缓存
				getHttpManager().writeCache(cacheKey(), response);
			}
		}

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			// Load-more pages show no refresh spinner.
			if (!isLoading) {
				swipeRefreshLayout.showRefreshing();
			}
		}

		@Override
		public void onAfter() {
			super.onAfter();
			swipeRefreshLayout.setRefreshing(false);
			scheduleLoadingHide();
		}

		@Override
		public void onError(Call call, Exception e) {
			if (newsAdapter.getItemCount() == 0) {
				NoDataViewUtils.setViewVisible(true, noDataView);
			}
			if (isLoading) {
				// Resetting the endless listener lets the same page trigger onLoadMore again after
				// a failed load.
				endlessScrollListener.reset();
				isLoading = false;
			}
			// Load-more stays disabled after any error until a valid result re-enables it.
			newsAdapter.setLoadMoreEnabled(false);
		}

		public void handleResult(SpecialListResult param) {
			boolean validData = false;
			if (ResponseChecker.isValid(param)) {
				// Only a valid response moves the cursor and hides the no-data view; an invalid
				// one just disables load-more below.
				nextToken = param.cursor;
				if (hotNews) {
					markItemsRead(param.recommendItems);
				}
				NoDataViewUtils.setViewVisible(false, noDataView);
				// set items to adapter
				setItems(param.items);
				// True when recommended items exist; then the
				// banner-wrapping adapter is used.
				boolean hasRecommended = ListUtil.isNotEmpty(param.recommendItems);
				// wrap banner view ,and switch all adapters
				bindBannerAndAdapter(hasRecommended ? endlessAdapter : newsAdapter,
						param.recommendItems);
				// isValidData decides, from the new cursor and page items, whether more pages may
				// be requested.
				validData = newsAdapter.isValidData(nextToken, param.items);
			}
			newsAdapter.setLoadMoreEnabled(validData);
			// Cleared only after setItems and bindBannerAndAdapter, since both branch on it to
			// tell an appended page from a refresh.
			isLoading = false;

			// When the inherited requestLocalCache flag is set, a network refresh request follows
			// each handled result.
			if (requestLocalCache) {
				onRequestResult(false, getRequestTag());
			}
		}
	};

	SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			refreshList();
		}
	};

	public void onFragmentVisible() {

	}

	public void onFragmentHidden() {
		
	}
}
