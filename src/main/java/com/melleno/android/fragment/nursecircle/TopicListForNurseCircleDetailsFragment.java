/*
 * Shows a circle's topic feed in a RecyclerView with pull-to-refresh and endless paging, and keeps
 * its like and comment counts in step with local broadcasts. initData first requests the cached
 * first page, and handleTopicList then requests the same page from the network. Later pages follow
 * nextCursor through the endless scroll listener. The isLoadingMore flag is shared by scroll,
 * refresh and the callbacks: it blocks overlapping loads, chooses between append and replace,
 * keeps load-more results out of the cache and holds back the top-note and page-info listeners.
 * The broadcast receiver is registered in onAttach and removed in onDestroy.
 */
package com.melleno.android.fragment.nursecircle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.easydone.swiperefreshendless.EndlessScrollListener;
import cn.easydone.swiperefreshendless.RecyclerScrollListener;

import com.common.util.ListUtil;
import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.adapter.TopicListAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.LoginBean;
import com.melleno.android.bean.NoteItem2;
import com.melleno.android.bean.NoteListResponse2;
import com.melleno.android.data.CourseRequests;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.listener.MessageListener;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.TopicFeedCallback;
import com.melleno.android.recyclerview.anim.RecyclerAnimUtils;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.CommonNoDataView;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.io.File;
import java.util.List;

import okhttp3.Call;

/**
 * 话题列表
 * 
 */
public class TopicListForNurseCircleDetailsFragment extends BaseNetFragment
		implements SwipeRefreshLayout.OnRefreshListener {

	public static final int REQUEST_CODE_COMMENT = 78; // 打开话题详情时的requestCode

	/**
	 * Supplied by the host through setScrollListener; it is attached in initViews, so it must be
	 * set before that runs.
	 */
	private RecyclerScrollListener externalScrollListener;
	private EndlessScrollListener endlessScrollListener;
	private SwipeRefreshColorLayout refreshLayout;
	private RecyclerView recyclerView;
	private TopicListAdapter topicAdapter;

	private CommonNoDataView noDataView;

	/** 防止同时多次请求 */
	private boolean isLoadingMore = false;

	/**
	 * Full URL of the next page from the last successful response; when it is empty, onLoadMore
	 * does nothing.
	 */
	private String nextCursor;

	/**
	 * listType and circleId together form the cache key; listType also sets isSortDescending,
	 * which goes into the first-page request.
	 */
	private int listType;
	private boolean isSortDescending = false;
	private String circleId;

	private CourseRequests topicHelper;
	private ShareActionController shareHelper;

	/**
	 * Public so the host can assign it directly; it receives the top notes of non-load-more
	 * responses.
	 */
	public TopicListListener listListener;
	private DetailUpdateListener detailListener;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(
				R.layout.fragment_topic_list_for_nurse_circle_details, parent,
				false);
	}

	/**
	 * 3 selects ascending order and 4 selects descending; any other value stores listType but
	 * keeps the previous sort flag.
	 */
	public void setListType(int listType) {
		this.listType = listType;
		switch (listType) {
		case 3:
			isSortDescending = false;
			break;
		case 4:
			isSortDescending = true;
			break;
		}
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public View getRecyclerView() {
		return recyclerView;
	}

	/**
	 * Does nothing before initViews has run or while the list is empty.
	 */
	public void scrollToTop() {
		if (recyclerView != null && topicAdapter != null
				&& topicAdapter.getItemCount() > 0) {
			recyclerView.scrollToPosition(0);
		}
	}

	public void setScrollListener(RecyclerScrollListener listener) {
		this.externalScrollListener = listener;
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
	public void onRequestResult(boolean cache, String url) {

	}

	@Override
	public void initViews() {
		// onDestroy flushes this helper's pending URLs and unregisters and drops shareHelper.
		topicHelper = new CourseRequests(getHttpManager());
		shareHelper = new ShareActionController(activity);

		noDataView = findView(R.id.dialog_search_tv_no_data);
		NoDataViewUtils.showTopicEmpty(activity, noDataView);
		noDataView.setText(getResources().getString(R.string.no_data));
		noDataView.setVisibility(View.GONE);

		refreshLayout = findView(R.id.fragment_information_refreshLayout);
		refreshLayout.setOnRefreshListener(this);

		recyclerView = findView(R.id.fragment_information_recyclerview);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(
				activity);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);

		recyclerView.setFadingEdgeLength(0);
		recyclerView.setFocusable(false);
		// Row events for users, circles, likes and opening a topic go to actionListener; item
		// clicks go to shareHelper.
		topicAdapter = new TopicListAdapter(activity, actionListener);
		topicAdapter.setOnItemClickListener(shareHelper);
		RecyclerAnimUtils.attachItemAnimation(recyclerView, topicAdapter);

		ImageLoader.attachScrollListener(recyclerView);
		// Stops once no cursor is left and skips while a page is pending; the cursor is passed on
		// as the full URL, with the cache flag false.
		endlessScrollListener = new EndlessScrollListener(layoutManager) {
			@Override
			public void onLoadMore(int currentPage) {
				if (TextUtils.isEmpty(nextCursor) || isLoadingMore) {
					return;
				}
				isLoadingMore = true;
				loadTopics(false, nextCursor);
			}
		};
		recyclerView.addOnScrollListener(endlessScrollListener);
		recyclerView.addOnScrollListener(externalScrollListener);
	}

	@Override
	public void initData() {
		// Starts with the cached first page; handleTopicList follows it with one network request.
		loadTopics(true, null);
	}

	@Override
	public void onRefresh() {
		// A pull while a later page is loading is ignored.
		if (isLoadingMore) {
			return;
		}

		// A null cursor makes loadTopics build the first page from circleId and the sort flag.
		loadTopics(false, null);
	}

	/**
	 * Listens for the two like actions and the two comment-count actions for as long as the
	 * fragment is attached.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.melleno.android.topic_list_praise_status_refresh");
		filter.addAction("com.melleno.android.topic_list_praise_status_all_refresh");
		filter.addAction("com.melleno.android.topic_list_comment_count_refresh");
		filter.addAction("com.melleno.android.topic_list_comment_count_all_refresh");
		LocalBroadcastHelper.registerReceiver(context, statusReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both helpers are built in initViews; the null checks cover a fragment destroyed before
		// that runs.
		if (topicHelper != null) {
			topicHelper.flushPendingUrls();
		}

		if (shareHelper != null) {
			shareHelper.unregister();
			shareHelper = null;
		}

		LocalBroadcastHelper.unregisterReceiver(activity, statusReceiver);
	}

	public TopicFeedCallback topicListCallback = new TopicFeedCallback() {
		@Override
		public void onAfter() {
			super.onAfter();
			// Stops the pull-to-refresh spinner once the request has finished, whatever its
			// outcome.
			refreshLayout.setRefreshing(false);
		}

		@Override
		public void onError(Call call, Exception e) {
			// A failed later page resets the scroll listener and clears the flag so paging can
			// start again; the load-more footer is turned off for every error.
			if (isLoadingMore) {
				endlessScrollListener.reset();
				isLoadingMore = false;
			}

			topicAdapter.setLoadMoreEnabled(false);
		}

		@Override
		public void onResponse(Object response) {
			final NoteListResponse2 data = (NoteListResponse2) response;
			handleTopicList(data);
		}

		@Override
		public void writeToCache(String result) {
			// 只保存刷新的缓存
			if (!isLoadingMore) {
				// Same key that loadTopics reads with fromCache; for example, listType 4 and
				// circleId c1 give topicsDynamicUrl/4_c1, since File.separator is a slash on
				// Android.
				String cacheUrl = ApiUrls.topicsDynamicUrl + File.separator + listType
						+ "_" + circleId;
				getHttpManager().saveCache(cacheUrl, result);
			}
		}
	};

	/**
	 * On a failed response, only load more is turned off; nextCursor, the list and both listeners
	 * stay as they were.
	 */
	public void handleTopicList(NoteListResponse2 data) {
		boolean isMore = false;
		ResponseChecker.checkResponse(activity, data);
		if (ResponseChecker.isSuccess(data)) {
			nextCursor = data.nextCursor;
			if (ListUtil.isNotEmpty(data.notes)) {
				NoDataViewUtils.setViewVisible(false, noDataView);
				topicAdapter.updateData(data.notes, isLoadingMore);
			} else if (topicAdapter.getItemCount() == 0 || !isLoadingMore) {
				NoDataViewUtils.setViewVisible(true, noDataView);
				topicAdapter.setData((List<NoteItem2>) null);
			}

			// Both dispatch methods return early while isLoadingMore is still set, so load-more
			// pages never reach the listeners; the flag is cleared only after these calls.
			dispatchTopicList(data.topNotes);
			dispatchDetailUpdate(data.pageInfo);

			isLoadingMore = false;
			// The adapter decides from the new cursor and notes whether another page exists.
			isMore = topicAdapter.isValidData(nextCursor, data.notes);
		}

		topicAdapter.setLoadMoreEnabled(isMore);

		// A cache read, which uses the cache key as its URL, is followed by one request built
		// from the API parameters. That request passes false, so the chain stops there.
		if (requestLocalCache) {
			loadTopics(false, null);
		}
	}

	public void loadTopics(boolean fromCache, String frontUrl) {
		// requestLocalCache records which kind of request is pending (a cache read or not), for
		// handleTopicList to read.
		requestLocalCache = fromCache;
		String url = ApiUrls.topicsDynamicUrl;

		// A cache read addresses the cache key. Otherwise a given cursor is used as-is, and a null or
		// empty one builds the first page from circleId and the sort flag.
		if (fromCache) {
			frontUrl = url + File.separator + listType + "_" + circleId;
		} else {
			if (TextUtils.isEmpty(frontUrl)) {
				frontUrl = buildUrl(url,
						getApiService().bestParams(circleId, isSortDescending));
			}
		}

		// Address and tag are the same string: either the cache key or the page URL.
		request(3, fromCache, frontUrl, frontUrl,
				null, topicListCallback);
	}

	/**
	 * Moves the topic held in AppGlobals.currentExam to the top of the list and clears the global,
	 * so a second call inserts nothing.
	 */
	public void insertPendingTopic() {
		NoteItem2 topic = AppGlobals.currentExam;
		if (topic != null && topicAdapter != null) {
			topic.viewType = 11;
			topicAdapter.insertItem(0, topic);
			AppGlobals.currentExam = null;
			scrollToTop();
		}
	}

	public void setDetailListener(TopicListForNurseCircleDetailsFragment.DetailUpdateListener listener) {
		this.detailListener = listener;
	}

	public interface DetailUpdateListener {
		void onDetailUpdate(LoginBean topicDetail);
	}

	/**
	 * Null page info is skipped, as well as load-more pages.
	 */
	public void dispatchDetailUpdate(LoginBean detail) {
		if (detail == null || isLoadingMore) {
			return;
		}

		if (detailListener != null) {
			detailListener.onDetailUpdate(detail);
		}
	}

	public interface TopicListListener {
		void onTopicList(List<NoteItem2> topList);
	}

	public void dispatchTopicList(List<NoteItem2> topicList) {
		// Unlike dispatchDetailUpdate, a null top-note list is still passed on.
		if (listListener == null || isLoadingMore) {
			return;
		}

		if (listListener != null) {
			listListener.onTopicList(topicList);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for the topic-detail request code removes the row the adapter marks as
		// current.
		if (resultCode == Activity.RESULT_OK) {
			if (REQUEST_CODE_COMMENT == requestCode) {
				topicAdapter.removeCurrent();
			}
		}
	}

	MessageListener actionListener = new MessageListener() {
		@Override
		public void onUserClick(String userId) {
			ActivityNavigator.openPersonalDetail(activity, userId);
		}

		@Override
		public void onCircleClick(String circleId, String circleTitle) {
			ActivityNavigator.openNurseCircleDetail(activity, circleId, circleTitle);
		}

		@Override
		public void onShareClick(String topicId) {

		}

		@Override
		public void onLikeChanged(String topicId, String name, boolean isLike) {
			// praiseCallback only logs a success and ignores errors.
			topicHelper.setPraise(isLike, topicId, name, praiseCallback);
		}

		@Override
		public void onOpenTopic(String key, String topicId, Bundle pairs) {
			// A tag is recorded before opening the detail; the receiver checks it with isSameTag
			// before applying single-topic updates.
			AppGlobals.rememberTag(activity, "");
			ActivityNavigator.openTopicDetailForResult(activity, key, topicId,
					REQUEST_CODE_COMMENT);
		}
	};

	BaseResponseCallback praiseCallback = new BaseResponseCallback() {
		@Override
		public void onError(Call call, Exception e) {

		}

		@Override
		public void onResponse(Object response) {
			handlePraiseResult((BaseResponse) response);
		}
	};

	public void handlePraiseResult(BaseResponse data) {
		if (ResponseChecker.isSuccess(data)) {
			Logger.logInfo("okHttpUtils", "点赞成功！！！！！！");
		}
	}

	BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The single-topic actions apply only while AppGlobals.isPlaying is false and the
			// remembered tag matches, and they act on the adapter's pending item; the all-refresh
			// actions clear isPlaying and find the item by topicId.
			if ("com.melleno.android.topic_list_praise_status_refresh".equals(intent
					.getAction()) && !AppGlobals.isPlaying) {
				if (AppGlobals.isSameTag(activity, "")) {
					topicAdapter.toggleLikeAtPending();
				}
			} else if ("com.melleno.android.topic_list_praise_status_all_refresh"
					.equals(intent.getAction())) {
				AppGlobals.isPlaying = false;
				String topicId = intent.getStringExtra("topicId");
				topicAdapter.toggleLikeByKey(topicId);
			} else if ("com.melleno.android.topic_list_comment_count_refresh"
					.equals(intent.getAction()) && !AppGlobals.isPlaying) {
				if (AppGlobals.isSameTag(activity, "")) {
					// A missing commentCount extra reads as 0.
					int count = intent.getIntExtra("commentCount", 0);
					topicAdapter.applyCommentCount(count);
				}
			} else if ("com.melleno.android.topic_list_comment_count_all_refresh"
					.equals(intent.getAction())) {
				AppGlobals.isPlaying = false;
				int count = intent.getIntExtra("commentCount", 0);
				String topicId = intent.getStringExtra("topicId");
				topicAdapter.updateCommentCountByKey(topicId, count);
			}
		}
	};
}
