/*
 * Shows a paged list of links for one category or, in search mode, for the current key, and opens
 * the detail screen for a tapped item. Two flags pick one of four endpoints: searchMode, and
 * offline, which is derived from setSource. initData reads the cache under getCacheKey,
 * refreshData asks the network with getRequestTag, and loadData requests the page key saved from
 * the last reply. listCallback merges each page into the adapter and enables further loading from
 * adapter.isValidData. After a cached result it issues one network request.
 */
package com.melleno.android.fragment.discovery;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.util.ListUtil;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.DrugListAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.LinkInfo;
import com.melleno.android.bean.LinkList;
import com.melleno.android.data.DrugInfo;
import com.melleno.android.net.callback.DrugListCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.ResponseChecker;

import java.io.File;
import java.util.List;

import okhttp3.Call;

/***
 * 某一章节内容
 * 
 */
public class DrugItemListFragment extends BaseListFragment {
	private DrugListAdapter adapter;
	private String categoryId;
	private String title;
	/**
	 * Set before initData; together with offline it selects which of the four URLs getCacheKey and
	 * getRequestTag use.
	 */
	private boolean searchMode;
	private String subKey;
	private int source;
	/**
	 * Derived from source in setSource, and must be set before initData so the keys are built for
	 * the right endpoint.
	 */
	private boolean offline;

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSearchMode(boolean searchMode) {
		this.searchMode = searchMode;
	}

	/**
	 * Cache keys are the endpoint joined to the id by the file separator, without query
	 * parameters, and must match the key writeToCache uses. Example: not searching, offline,
	 * category "8" gives drugListUrl, then "/", then "8" where the separator is "/".
	 */
	private String getCacheKey() {
		String tag = null;
		if (searchMode) {
			if (offline) {
			tag = ApiUrls.drugFavoritesUrl ;
			} else {
			tag = ApiUrls.medicalDictFavoritesUrl + File.separator + subKey;
			}
		} else {
			if (offline) {
				tag = ApiUrls.drugListUrl	+ File.separator + categoryId;
			} else {
				tag = ApiUrls.medicalDictListUrl + File.separator + categoryId;
			}
		}
		return tag;
	}
	
	@Override
	public String getRequestUrl() {
		return null;
	}
	
	/**
	 * Covers the same four cases as getCacheKey, but with request parameters, for live requests.
	 */
	@Override
	public String getRequestTag() {
		String tag = null;
		if (searchMode) {
			if (offline) {
				tag = buildUrl(ApiUrls.drugFavoritesUrl, getApiService().defaultParams());
			} else {
				tag = buildUrl(ApiUrls.medicalDictFavoritesUrl, getApiService().keyParams(subKey));
			}
		} else {
			if (offline) {
				tag = buildUrl(ApiUrls.drugListUrl, getApiService().categoryKeyParams(categoryId, null));
			} else {
				tag = buildUrl(ApiUrls.medicalDictListUrl, getApiService().typeKeyParams(categoryId, null));
			}
		}
		return tag;
	}

	@Override
	public void onRequestResult(boolean cache, String tag) {
		super.request(3, cache, tag, tag, null, listCallback);
	}
	
	public void setSource(int source) {
		this.source = source;
		this.offline = DrugInfo.isFlagNo(source);
	}
	
	@Override
	public void initViews() {
		super.initViews();
		setTitle(title, true);
		toolbarLayout.resetBackground();
		// subKey comes from the shared current title and feeds the search-mode keys.
		subKey = AppGlobals.currentTitle;
	}
	
	@Override
	protected RecyclerView.Adapter createAdapter() {
		adapter = new DrugListAdapter(activity);
		adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				LinkInfo info = (LinkInfo)adapter.getItem(position);
				if (info != null) {
					// source is passed on so the detail screen can choose its own mode.
					ActivityNavigator.openDrugDetails(activity, info.name, info.url,source);
				}
			}
		});
		return adapter;
	}
	
	@Override
	public void refreshData() {
		onRequestResult(false, getRequestTag());
	}

	@Override
	public void loadData(boolean loadMore) {
		// The tag is the page key stored by the last successful reply, not a rebuilt URL.
		onRequestResult(false, getPageKey());
	}

	@Override
	public void initData() {
		onRequestResult(true, getCacheKey());
	}

	DrugListCallback listCallback = new DrugListCallback() {

		@Override
		public void onAfter() {
			super.onAfter();

			setRefreshing(false);

		}

		@Override
		public void onError(Call call, Exception e) {
			finishLoadMore();
			adapter.setLoadMoreEnabled(false);
			if (adapter != null && adapter.getItemCount() == 0) {
				setNoDataVisible(true);
			}
		}

		@Override
		public void writeToCache(String result) {
			// Only non-load-more replies are cached, so a later cache read restores the start of
			// the list rather than an appended page.
			if (!isLoadingMore()) {
				getHttpManager().saveCache(getCacheKey(), result);
			}
		}

		@Override
		public void onResponse(Object response) {
			onListLoaded((LinkList) response);
		}

		public void onListLoaded(LinkList response) {
			ResponseChecker.checkResponse(activity, response);
			boolean hasNext = false;
			if (ResponseChecker.isSuccess(response)) {
				setPageKey(response.pageKey);

				// hasNext is computed before the data is applied and stays false when the reply
				// fails.
				hasNext = adapter.isValidData(getPageKey(), response.links);
				if (ListUtil.isNotEmpty(response.links)) {
					setNoDataVisible(false);
					adapter.updateData(response.links, isLoadingMore());
				} else {
					// An empty page clears the list only on a fresh load or when nothing is shown.
					// An empty load-more page keeps the rows already there.
					if (adapter.getItemCount() == 0 || !isLoadingMore()) {
						setNoDataVisible(true);
						adapter.setData((List) null);
					}
				}

			}
			finishLoading();
			adapter.setLoadMoreEnabled(hasNext);
			if (requestLocalCache) {
				onRequestResult(false, getRequestTag());
			}
		}
	};
}
