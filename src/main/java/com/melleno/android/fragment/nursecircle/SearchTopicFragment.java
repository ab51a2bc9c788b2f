/*
 * Runs a topic search screen that switches between a guide view with hot tags and saved history, a
 * paged result list, and a no-data view. With no keyword and no preset flag, initData loads hot
 * tags, first through a cached request and then once more from the network; otherwise it searches
 * at once. Three paths start a search: search(), a history tap and a hot-tag tap. All three go
 * through saveHistory, which stores the word, hides the keyboard and requests the first page.
 * Later pages are fetched by the endless scroll listener using the stored nextCursor.
 * isLoadingMore tells handleSearchResult whether to append or replace, and it keeps a second page
 * load from starting while one is pending.
 */
package com.melleno.android.fragment.nursecircle;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.easydone.swiperefreshendless.EndlessScrollListener;

import com.common.util.ListUtil;
import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.adapter.BaseListAdapter;
import com.melleno.android.adapter.SearchTopicAdapter;
import com.melleno.android.adapter.base.CommonViewHolder;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.RichTextList;
import com.melleno.android.listener.StringCallback;
import com.melleno.android.net.callback.RichTextListCallback;
import com.melleno.android.net.callback.StringListCallback;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.KeyboardUtils;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.CommonNoDataView;
import com.melleno.android.view.FlowLayout;
import com.melleno.android.view.NoScrollListView;

import java.util.List;

import okhttp3.Call;

/**
 * 搜索话题
 * 
 */
public class SearchTopicFragment extends BaseNetFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private View guildView, questLayout; // 搜索分为两个视图：guildView和questLayout，同时只显示一种视图
	private TextView cleanView;
	private LayoutInflater inflater;
	private FlowLayout hotTagLayout;

	private NoScrollListView historyListView;
	private SearchTipAdapter historyAdapter;
	private CommonNoDataView noDataView;

	private RecyclerView topicRecyclerView;
	private EndlessScrollListener scrollListener;
	private SearchTopicAdapter topicAdapter;

	private String keyword;
	/**
	 * Full URL of the next result page, taken from the last successful response; when it is null
	 * or empty, onLoadMore does nothing.
	 */
	private String nextCursor;
	/**
	 * Resolved once in initViews and handed to the search callback through getType.
	 */
	private int commonColor;

	/**
	 * Request kinds for buildRequestUrl: hotTagType builds the hot-keyword URL, and historyType
	 * builds the topic search URL for the current keyword.
	 */
	private final int hotTagType = 1, historyType = 2;
	private final int maxHotTags = 5; // 推荐长度

	/**
	 * hotTagsFromCache is true while the cache pass of loadHotTags is pending; isKeywordPreset
	 * makes initData search even when no keyword is stored.
	 */
	private boolean isLoadingMore = false, hotTagsFromCache = true,
			isKeywordPreset = false; // 是否通过代码设置了关键词

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup parent) {
		// Kept for renderHotTags, which inflates one chip view per tag.
		this.inflater = inflater;
		return inflater.inflate(R.layout.fragment_search_topic, parent, false);
	}

	@Override
	public String getRequestTag() {
		return null;
	}

	@Override
	public String getRequestUrl() {
		return null;
	}

	/**
	 * The keyword field is read at call time, so it must be set before a historyType URL is built;
	 * any other kind returns an empty string.
	 */
	public String buildRequestUrl(int requestType) {
		switch (requestType) {
		case hotTagType:
			return buildUrl(ApiUrls.searchHotkeyUrl,
					getApiService().typeOnlyMap("4"));
		case historyType:
			return buildUrl(ApiUrls.topicsSearchUrl,
					getApiService().searchParams(keyword));
		default:
			return "";
		}
	}

	@Override
	public void initViews() {
		guildView = findView(R.id.dialog_search_guild);
		questLayout = findView(R.id.list_search_quest_ll);
		noDataView = findView(R.id.dialog_search_tv_no_data);
		NoDataViewUtils.showSearchEmpty(activity, noDataView);
		noDataView.setText(getResources().getString(R.string.search_no_data));
		noDataView.setVisibility(View.GONE);

		cleanView = findView(R.id.list_search_guild_tv_clean);
		cleanView.setOnClickListener(this);

		hotTagLayout = findView(R.id.list_search_guild_listview_hot);
		historyListView = findView(R.id.list_search_guild_listview_history);
		historyListView.setOnItemClickListener(this);
		// Starts with no items; initData fills it from the saved history.
		historyAdapter = new SearchTipAdapter(activity, null,
				R.layout.item_search_tip);
		historyListView.setAdapter(historyAdapter);

		topicRecyclerView = findView(R.id.list_search_quest_listview);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(
				activity);
		topicRecyclerView.setLayoutManager(layoutManager);
		topicRecyclerView.setHasFixedSize(true);
		topicAdapter = new SearchTopicAdapter(activity);
		topicRecyclerView.setAdapter(topicAdapter);
		ImageLoader.attachScrollListener(topicRecyclerView);
		// Fires as the list nears its end; the cursor check stops paging after the last page, and
		// the flag keeps a second request from starting while one is pending.
		scrollListener = new EndlessScrollListener(layoutManager) {
			@Override
			public void onLoadMore(int currentPage) {
				if (TextUtils.isEmpty(nextCursor) || isLoadingMore) {
					return;
				}

				isLoadingMore = true;
				// nextCursor is already a complete URL, so it goes straight to searchTopics as
				// both address and tag.
				searchTopics(nextCursor);
			}
		};
		topicRecyclerView.addOnScrollListener(scrollListener);

		commonColor = ContextCompat.getColor(activity, R.color.common_color);
	}

	/**
	 * Only stores the word; unlike search(), it starts no request.
	 */
	public void setKeyword(String word) {
		this.keyword = word;
	}

	@Override
	public void initData() {
		List<String> histories = ToastUtils.getHistory(activity,
				"search_history_topic");
		historyAdapter.setItems(histories);

		// TextUtils.isEmpty treats null and empty alike, so either one with no preset flag shows
		// hot tags; a preset flag forces a search even when the keyword is empty.
		if (!isKeywordPreset && TextUtils.isEmpty(keyword)) {
			loadHotTags(true);
		} else {
			search(keyword);
		}
	}

	/**
	 * Call before initData so that, with isPreset true, initData takes the search branch.
	 */
	public void presetKeyword(String word, boolean isPreset) {
		this.isKeywordPreset = isPreset;
		this.keyword = word;
	}

	/**
	 * Clearing isLoadingMore makes the first page replace old results rather than append to them,
	 * and resetting the scroll listener restarts its page count for the new list.
	 */
	public void search(String word) {
		this.keyword = word;
		this.isLoadingMore = false;
		this.scrollListener.reset();
		saveHistory(keyword);
	}

	@Override
	public void onClick(View v) {
		if (R.id.list_search_guild_tv_clean == v.getId()) {
			// Overwrites the stored topic history and empties the visible list at once.
			AppPreferences.saveSearchHistory(activity, "",
					"search_history_topic");
			historyAdapter.setItems(null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position,
			long id) {
		// keyword is assigned before saveHistory because saveHistory builds the search URL from
		// the field, not from its parameter.
		if (parentView.getId() == R.id.list_search_guild_listview_history) {
			keyword = historyAdapter.getItem(position);
			notifyTopicSelected(keyword);
			saveHistory(keyword);
		}
	}

	/**
	 * Every search path ends here: hide the keyboard, record the word, pass the keyword to the
	 * adapter, then request the first page. buildRequestUrl reads the keyword field, so callers
	 * set the field first.
	 */
	private void saveHistory(String keyword) {
		KeyboardUtils.hideKeyboard(activity);
		ToastUtils.saveHistory(activity, keyword,
				"search_history_topic");
		topicAdapter.setKeyword(keyword);

		searchTopics(buildRequestUrl(historyType));
	}

	/**
	 * The argument is a full request URL, either the first-page search URL or a
	 * next cursor. It serves as both the request address and its tag.
	 */
	private void searchTopics(String url) {
		// The second argument is the cache flag that loadHotTags fills; it is false here, so
		// search pages are always requested from the network.
		request(3, false, url, url, null,
				topicSearchCallback);
	}

	RichTextListCallback topicSearchCallback = new RichTextListCallback() {
		@Override
		public void onError(Call call, Exception e) {
			// A failed page only clears the flag; nextCursor stays as it was.
			isLoadingMore = false;
		}

		@Override
		public void onResponse(Object response) {
			RichTextList data = (RichTextList) response;
			handleSearchResult(data);
		}

		@Override
		public String getUrl() {
			return keyword;
		}

		@Override
		public int getType() {
			return commonColor;
		}
	};

	/**
	 * On success the cursor is replaced before items are shown. An empty first page switches to
	 * the no-data view.
	 */
	public void handleSearchResult(RichTextList data) {
		// The shared response check runs first; only a successful response changes nextCursor or
		// the visible view.
		ResponseChecker.checkResponse(activity, data);
		if (ResponseChecker.isSuccess(data)) {
			nextCursor = data.nextCursor;
			if (ListUtil.isNotEmpty(data.items)) {
				showResults();
				// isLoadingMore tells the adapter whether this batch follows earlier pages or
				// starts a new list.
				topicAdapter.updateData(data.items, isLoadingMore);
			} else if (!isLoadingMore) {
				// An empty later page keeps the results already shown instead of switching to the
				// no-data view.
				showEmptyState();
			}
		}

		// isLoadingMore is cleared after every response, so a failed page does not stop
		// later pages from loading.
		isLoadingMore = false;
	}

	private void loadHotTags(boolean fromCache) {
		// hotTagsFromCache also marks the first pass. handleHotTags repeats the request once with
		// it false, and that second result ends the chain.
		this.hotTagsFromCache = fromCache;

		// The same hot-tag URL serves as request address and tag, and writeToCache stores the
		// result under it as well.
		request(3, hotTagsFromCache,
				buildRequestUrl(hotTagType), buildRequestUrl(hotTagType), null,
				hotTagsCallback);
	}

	StringListCallback hotTagsCallback = new StringListCallback() {
		// Errors are ignored, so handleHotTags is not called and the network repeat only follows a
		// delivered response.
		@Override
		public void onError(Call call, Exception e) {

		}

		@Override
		public void onResponse(Object response) {
			handleHotTags((List<String>) response);
		}

		@Override
		public void writeToCache(String result) {
			getHttpManager().saveCache(buildRequestUrl(hotTagType), result);
		}
	};

	/**
	 * Example: 8 tags show the first 5 through a subList view; an empty list leaves the current
	 * chips as they are, but the cache-pass repeat still runs.
	 */
	public void handleHotTags(List<String> tags) {
		if (ListUtil.isNotEmpty(tags)) {
			List<String> hotTags = tags;
			// 推荐话题中的数据只能显示5个
			if (hotTags.size() > maxHotTags) {
				hotTags = tags.subList(0, maxHotTags);
			}
			renderHotTags(hotTags);
		}

		// Only the first call, made from the cache, triggers the repeat. The repeat passes
		// false, so no third request follows.
		if (hotTagsFromCache) {
			loadHotTags(false);
		}
	}

	View.OnClickListener tagClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each chip carries its own text as its view tag, set in renderHotTags.
			keyword = (String) v.getTag();
			notifyTopicSelected(keyword);
			saveHistory(keyword);
		}
	};

	/**
	 * Hides both the result list and the guide, so only the no-data view shows; each view is
	 * null-checked before use.
	 */
	private void showEmptyState() {
		if (questLayout != null) {
			questLayout.setVisibility(View.GONE);
		}

		if (guildView != null) {
			guildView.setVisibility(View.GONE);
		}

		if (noDataView != null) {
			noDataView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the result list and hides both the guide and the no-data view.
	 */
	private void showResults() {
		if (questLayout != null) {
			questLayout.setVisibility(View.VISIBLE);
		}

		if (guildView != null) {
			guildView.setVisibility(View.GONE);
		}

		if (noDataView != null) {
			noDataView.setVisibility(View.GONE);
		}
	}

	private void showGuild() {
		if (questLayout != null) {
			questLayout.setVisibility(View.GONE);
		}

		if (guildView != null) {
			guildView.setVisibility(View.VISIBLE);
		}

		if (noDataView != null) {
			noDataView.setVisibility(View.GONE);
		}
	}

	/**
	 * backListener, when set, must implement StringCallback; otherwise the cast throws
	 * ClassCastException.
	 */
	private void notifyTopicSelected(String currentTopic) {
		if (backListener != null) {
			((StringCallback) backListener).onStringResult(currentTopic);
		}
	}

	@Override
	public void onRequestResult(boolean cache, String url) {

	}

	/**
	 * Old chips are removed first, so the network pass replaces the cache-pass chips instead of
	 * adding to them; an empty list leaves the old chips in place.
	 */
	private void renderHotTags(List<String> contents) {
		if (!ListUtil.isNotEmpty(contents)) {
			return;
		}
		hotTagLayout.removeAllViews();
		for (String content : contents) {
			final TextView tagView = (TextView) inflater.inflate(
					R.layout.text_topic_search_hot_tag, hotTagLayout, false);
			tagView.setText(content);
			tagView.setTag(content);
			tagView.setOnClickListener(tagClickListener);
			hotTagLayout.addView(tagView);
		}
	}

	/**
	 * 历史记录
	 * 
	 */
	public static class SearchTipAdapter extends BaseListAdapter<String> {

		public SearchTipAdapter(Context context, List<String> dataList,
								int viewLayoutId) {
			super(context, dataList, viewLayoutId);
		}

		/**
		 * A null or empty entry is bound as blank text.
		 */
		@Override
		public void bindView(CommonViewHolder viewHolder, String content,
							 int position) {
			((TextView) viewHolder.findView(R.id.item_search_tip_key))
					.setText(TextUtils.isEmpty(content) ? "" : content);
		}
	}
}
