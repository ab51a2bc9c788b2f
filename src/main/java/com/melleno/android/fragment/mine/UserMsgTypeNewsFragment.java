/*
 * Shows a paged list of news items of the type set through setNewsType, titled with the source
 * tag. initData first loads from the local cache. When that result is handled, handleResult
 * reissues the same first-page request from the network. Refresh and load-more always go to the
 * network, and load-more passes the paging key stored by the last valid response. The shared
 * newsCallback caches first-page responses under the notices URL plus the type, fills or clears
 * the adapter, and switches load-more on or off. A local broadcast re-renders the single item the
 * click listener currently holds.
 */
package com.melleno.android.fragment.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;

import com.common.util.ListUtil;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.news.fragment.model.NewsItem;
import com.melleno.android.news.fragment.model.SpecialListResult;
import com.melleno.android.news.fragment.callback.DefaultNewsCallback;
import com.melleno.android.news.fragment.callback.NewsItemClickListener;
import com.melleno.android.news.fragment.viewholder.NewsListAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.utils.ResponseChecker;

import okhttp3.Call;

public class UserMsgTypeNewsFragment extends BaseListFragment {

	private ApiRequester dataLoader;
	private String newsType;
	private NewsListAdapter adapter;
	private String sourceTag;
 	private NewsItemClickListener newsClickListener;

	/**
	 * Must be called before the first load, because newsType is sent with every request and
	 * appended to the cache key.
	 */
	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	/**
	 * Read only in initViews, where it becomes the title, so it has to be set before the views are
	 * built.
	 */
	public void setSourceTag(String sourceTag) {
		this.sourceTag = sourceTag;
	}

	@Override
	public void initViews() {
		registerRefreshReceiver();
		super.initViews();
		// loadNews does nothing while dataLoader is null. Requests can only start after this line,
		// and they stop once onDestroy clears the field.
		dataLoader = new ApiRequester(getHttpManager());
		setTitle(sourceTag, true);
		setRightIconVisible(false);
	}

	@Override
	public void initData() {
		loadNews(true, null);
	}

	/**
	 * Redraws only the item the click listener holds. Its sortOrder is used as the adapter
	 * position and the item itself is the change payload. A null item redraws nothing.
	 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.melleno.android.information_list_refresh".equals(intent.getAction())) {
				//默认是只刷新一个
				NewsItem selectedNews = newsClickListener.getItem();
				if (selectedNews != null) {
					adapter.notifyItemChanged(selectedNews.sortOrder, selectedNews);
				}
			}
		}
	};

	/**
	 * A null pagingKey asks for the first page. fromCache is stored in requestLocalCache so
	 * handleResult can tell a cache pass from a network pass. The follow-up network call comes
	 * back through here with false, which clears the flag and ends the chain after one network
	 * round.
	 */
	private void loadNews(final boolean fromCache, String pagingKey) {
		if (dataLoader != null) {
			requestLocalCache = fromCache;
			dataLoader.requestNoticeList(fromCache, pagingKey, newsType, newsCallback);
		}
	}

	@Override
	public String getRequestUrl() {
		return null;
	}

	@Override
	public String getRequestTag() {
		return null;
	}

	@Override
	public void onRequestResult(boolean cache, String url) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dataLoader != null) {
			dataLoader.flushPendingUrls();
			// Clearing the field turns any callback-driven loadNews call after destruction into a
			// no-op.
			dataLoader = null;
		}
		// Pairs with the registration done in initViews.
		LocalBroadcastHelper.unregisterReceiver(activity, refreshReceiver);
	}

	@Override
	protected RecyclerView.Adapter createAdapter() {
		// The listener is kept in a field because refreshReceiver asks it for the selected item.
		newsClickListener = new NewsItemClickListener(activity);
		adapter = new NewsListAdapter(activity, newsClickListener);
		adapter.setKeepUnread(true);
		adapter.setVisitedMap(null);
		return adapter;
	}

	@Override
	public void refreshData() {
		loadNews(false, null);
	}

	@Override
	public void loadData(boolean loadMore) {
		// The loadMore flag is ignored; the page is chosen only by the stored page key.
		loadNews(false, getPageKey());
	}

	@Override
	protected boolean hasDivider() {
		return true;
	}

	DefaultNewsCallback newsCallback = new DefaultNewsCallback() {

		@Override
		public void onError(Call call, Exception e) {
			// A failed request switches paging off and ends the load-more indicator.
			adapter.setLoadMoreEnabled(false);
			finishLoadMore();
		}

		@Override
		public void writeToCache(String apiResult) {
			super.writeToCache(apiResult);
			// Only non-load-more responses are cached, so the cache holds the first page that
			// initData reads back.
			if (!isLoadingMore()) {
				getHttpManager().saveCache(ApiUrls.noticesListUrl + newsType, apiResult);
			}
		}

		@Override
		public void onResponse(Object response) {
			handleResult((SpecialListResult)response);
		}

		@Override
		public void onAfter() {
			super.onAfter();
			setRefreshing(false);
		}

		public void handleResult(SpecialListResult result) {
			boolean newContentValid = false;
			ResponseChecker.showErrorMessage(activity, result);
			if (ResponseChecker.isValid(result)) {
				setPageKey(result.cursor);
				if (ListUtil.isNotEmpty(result.items)) {
					setNoDataVisible(false);
					adapter.updateData(result.items, isLoadingMore());
				} else {
					// An empty page clears the list and shows the empty view on a refresh or when
					// nothing is listed yet. An empty page during load-more leaves the existing
					// items in place.
					if (adapter.getItemCount() == 0 || !isLoadingMore()) {
						setNoDataVisible(true);
						adapter.setData(null);
					}
				}
				// Computed after the adapter is updated, and it alone decides whether load-more
				// stays enabled.
				newContentValid = adapter.isValidData(getPageKey(), result.items);
			}
			finishLoading();
			adapter.setLoadMoreEnabled(newContentValid);
			// A cache pass is always followed by a network request for the first page.
			if (requestLocalCache) {
				loadNews(false, null);
			}
		}
	};

	private void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.melleno.android.information_list_refresh");
		LocalBroadcastHelper.registerReceiver(activity, refreshReceiver, filter);
	}
}
