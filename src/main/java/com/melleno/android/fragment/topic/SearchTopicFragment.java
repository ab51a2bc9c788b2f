/*
 * Runs the topic search screen, which has history and hot keyword lists and a list of results.
 * initView connects both keyword lists to this fragment's item click handler and connects the
 * result list to a scroll listener. initData either repeats the search for a keyword restored
 * through restoreKeyword or requests the keyword list. Picking a keyword stores it in keyword,
 * notifies keywordListener, saves it to history and loads results through searchCallback.
 * showHistory and showEmpty switch which of the three panels is visible.
 */
package com.melleno.android.fragment.topic;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.SearchResultAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.listener.SearchKeywordListener;
import com.melleno.android.net.callback.SearchCallback;
import com.melleno.android.net.callback.SearchHistoryCallback;
import com.melleno.android.util.AppUtils;
import com.melleno.android.util.DeviceUtils;
import com.melleno.android.view.NoScrollListView;

public class SearchTopicFragment extends BaseNetFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private RecyclerView resultList;
	private NoScrollListView historyList;
	SearchResultAdapter searchAdapter;
	private NoScrollListView hotList;
	private SearchHotAdapter hotAdapter;
	SearchHistoryAdapter historyAdapter;
	int highlightColor;

	private View resultView;
	private TextView clearButton;
	private View historyView;
	private TextView emptyView;

	private final int modeHistory = 1;
	private final int modeHot = 2;
	private final int modeSearch = 5;

	private boolean resultMode = false;

	String lastKeyword;
	String keyword;
	boolean useCache = true;
	boolean isPending = false;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.activity_search_topic, container,
				false);
	}

	@Override
	public void initView() {
		resultView = findView(R.id.search_result);
		historyView = findView(R.id.search_history);
		emptyView = findView(R.id.empty_view);
		emptyView.setText(getResources().getString(R.string.empty_search));
		emptyView.setVisibility(View.GONE);

		clearButton = findView(R.id.search_clear_button);
		clearButton.setOnClickListener(this);

		historyList = findView(R.id.search_history_list);
		historyList.setOnItemClickListener(this);
		historyAdapter = new SearchHistoryAdapter(this, activity, null,
				R.layout.item_text_line);
		historyList.setAdapter(historyAdapter);

		hotList = findView(R.id.search_hot_list);
		hotList.setOnItemClickListener(this);
		hotAdapter = new SearchHotAdapter(this,
				AppUtils.getSearchKeywords(activity), activity);
		hotList.setAdapter(hotAdapter);

		resultList = findView(R.id.search_result_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		resultList.setLayoutManager(layoutManager);
		resultList.setHasFixedSize(true);
		searchAdapter = new SearchResultAdapter(activity);
		resultList.setAdapter(searchAdapter);
		resultList.addOnScrollListener(new SearchScrollListener(this, layoutManager));
		highlightColor = ContextCompat.getColor(activity, R.color.search_highlight);
	}

	@Override
	public void initData() {
		if (resultMode) {
			setKeyword(keyword);
		} else {
			requestHotWords(true);
		}
	}

	/**
	 * Both URL slots use mode 1, which builds the SEARCH_WORDS URL; the response goes to
	 * historyCallback.
	 */
	private void requestHotWords(boolean cache) {
		this.useCache = cache;
		requestData(3, useCache,
				buildRequestUrl(modeHistory), buildRequestUrl(modeHistory),
				null, historyCallback);
	}

	/**
	 * Only 1 (hot words) and 2 (a search using the keyword field) produce a URL; any other value,
	 * such as 5, returns an empty string.
	 */
	public String buildRequestUrl(int MODE) {
		String url = "";
		switch (MODE) {
		// 搜索类型
		case 1:
			url = context.buildUrl(ApiUrls.SEARCH_WORDS, getApi().buildHotWordsParams());
			break;
		case 2:
			// 开始搜索
			url = context.buildUrl(ApiUrls.SEARCH_TOPIC, getApi().buildSearchParams(keyword));
			break;
		}
		return url;
	}

	final void showEmpty() {
		if (historyView != null) {
			historyView.setVisibility(View.GONE);
		}
		if (resultView != null) {
			resultView.setVisibility(View.GONE);
		}
		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	final void loadResults(String url) {
		// Searches always skip the cache.
		this.requestData(3, false, url, url, null, searchCallback);
	}

	SearchHistoryCallback historyCallback = new SearchHistoryItemListener(this);

	SearchCallback searchCallback = new SearchHotItemListener(this);

	final void showHistory() {
		if (historyView != null) {
			historyView.setVisibility(View.VISIBLE);
		}
		if (resultView != null) {
			resultView.setVisibility(View.GONE);
		}
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
		this.isPending = false;

		this.performSearch(keyword);
	}

	/**
	 * Only stores state; initData later reads resultMode to decide whether to search with this
	 * keyword.
	 */
	public void restoreKeyword(String keyword, boolean resultMode) {
		this.resultMode = resultMode;
		this.keyword = keyword;
	}

	private void performSearch(String keyword) {
		// Saves the keyword to history and passes it to the adapter, then requests the results
		// using URL mode 2.
		AppUtils.addSearchKeyword(activity, keyword);
		searchAdapter.setKeyword(keyword);
		loadResults(buildRequestUrl(2));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_clear_button:
			// Clears the stored keywords, then empties the hot list adapter.
			DeviceUtils.saveSearchKeywords(activity, "");
			hotAdapter.setItems(null);
			break;
		case R.id.nav_back:
			goBack();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.search_history_list:
			keyword = historyAdapter.getItem(position);
			notifyKeywordSelected(keyword);
			performSearch(keyword);
			break;
		case R.id.search_hot_list:
			keyword = hotAdapter.getKeyword(position);
			notifyKeywordSelected(keyword);
			performSearch(keyword);
			break;
		}
	}

	private void notifyKeywordSelected(String keyword) {
		if (this.keywordListener != null) {
			// keywordListener comes from the base class and is cast here, so it must implement
			// SearchKeywordListener.
			SearchKeywordListener listener = (SearchKeywordListener) keywordListener;
			listener.onKeywordSelected(keyword);
		}
	}
}
