/*
 * Shows the topics of one circle in a recycler list; sort type 3 or 4 sets whether hot sorting is
 * requested. The caller sets circleId and sortType, then initData calls loadTopics with caching
 * on, and TopicListDataCallback receives the results. loadingMore decides whether updateTopics
 * appends or replaces, and dispatchTopics forwards only non-append loads to topicListener. A local
 * broadcast receiver registered in onAttach listens for changes to praise status and comment
 * counts; onDestroy unregisters it and releases the cache and share helpers.
 */
package com.melleno.android.fragment.topic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.DecorationUtils;
import com.melleno.android.R;
import com.melleno.android.adapter.TopicAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.TopicBean;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.helper.CacheHelper;
import com.melleno.android.listener.TopicAdapterListener;
import com.melleno.android.net.callback.InviteListCallback;
import com.melleno.android.net.callback.TopicDataCallback;
import com.melleno.android.share.ScheduleShareLoader;
import com.melleno.android.view.MyRecyclerView;

import java.io.File;
import java.util.List;

public class TopicListForNurseCircleDetailsFragment extends BaseNetFragment {

	private MyRecyclerView topicList;
	TopicAdapter topicAdapter;
	TextView emptyView;
	CacheHelper dataCache;

	String circleId;
	boolean loadingMore = false;
	private boolean isHotSort = false;

	TopicAdapterListener adapterListener = new TopicListAdapterListener(this);

	InviteListCallback loadCallback = new TopicListRefreshCallback(this);

	int sortType;
	public TopicDataCallback dataCallback = new TopicListDataCallback(this);

	String filterKey;
	BroadcastReceiver statusReceiver = new TopicListStatusReceiver(this);

	private ScheduleShareLoader topicStatusHelper;

	/**
	 * Appends when the next page is loading and replaces otherwise; loadingMore is reset
	 * afterwards in both cases.
	 */
	private void updateTopics(List<TopicBean> result) {
		if (loadingMore) {
			topicAdapter.addItems(result);
		} else {
			topicAdapter.setItems(result);
		}
		loadingMore = false;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_topic_list, container, false);
	}

	public void setCircleId(String inviteId) {
		this.circleId = inviteId;
	}

	public void dispatchTopics(List<TopicBean> topics) {
		// Pages loaded while loadingMore is set are not forwarded.
		if (topicListener != null && !loadingMore) {
			this.topicListener.onTopicsLoaded(topics);
		}
	}

	public void loadTopics(boolean cache, String callback) {
		// The cache flag also chooses the URL form. With the cache on, the key is the list path
		// plus sortType and circleId, e.g. sortType 3 and circle abc give the path, then the
		// separator, then 3_abc.
		this.isRefresh = cache;

		String url = ApiUrls.CIRCLE_TOPIC_LIST;
		String api;
		if (this.isRefresh) {
			api = url + File.separator + sortType
					+ "_" + circleId;
		} else {
			// With the cache off, a non-empty callback string is used as the URL unchanged;
			// otherwise the URL is built from circleId and isHotSort.
			if (TextUtils.isEmpty(callback)) {
				api = context.buildUrl(url,
						getApi().buildCircleTopicParams(circleId, isHotSort));
			} else {
				api = callback;
			}
		}
		requestData(3, cache, api, api, null,
				dataCallback);
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;

		// Any value other than 3 or 4 leaves isHotSort as it was.
		if (sortType == 3) {
			isHotSort = false;
		} else if (sortType == 4) {
			isHotSort = true;
		}
	}

	public View getTopicList() {
		return this.topicList;
	}

	public TopicListener topicListener;

	@Override
	public void initView() {
		dataCache = new CacheHelper(context);
		topicStatusHelper = new ScheduleShareLoader(activity);
		emptyView = findView(R.id.empty_view);
		emptyView.setText(getResources().getString(
				R.string.no_articles_in_this_circle));
		emptyView.setCompoundDrawablesWithIntrinsicBounds(null, 
				getResources().getDrawable(R.drawable.ic_nursing_notes_empty), 
				null, null);
		emptyView.setVisibility(View.GONE);

		topicList = findView(R.id.swipe_recycler_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		topicList.setLayoutManager(layoutManager);
		topicList.setHasFixedSize(true);
		topicList.setFadingEdgeLength(0);
		topicList.setFocusable(false);
		topicAdapter = new TopicAdapter(activity, adapterListener);
		topicList.setAdapter(topicAdapter);
		topicList.addItemDecoration(DecorationUtils.createDivider(topicList));
		topicList.addOnScrollListener(new TopicListScrollListener(this, layoutManager));
		topicAdapter.setShareLoader(topicStatusHelper);
	}

	@Override
	public void initData() {
		loadTopics(true, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 78:
				// A successful result for request 78 refreshes the adapter's items.
				topicAdapter.refreshItems();
				break;
			}
		}
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.melleno.android.topic_list_praise_status_refresh");
		filter.addAction("com.melleno.android.topic_list_praise_status_all_refresh");
		filter.addAction("com.melleno.android.topic_list_comment_count_refresh");
		filter.addAction("com.melleno.android.topic_list_comment_count_all_refresh");
		// Registered when the fragment attaches, so praise and comment-count broadcasts can update
		// the list; onDestroy unregisters it.
		LocalBroadcastHelper.registerReceiver(context, 
				statusReceiver, filter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dataCache != null) {
			dataCache.release();
		}
		LocalBroadcastHelper.unregisterReceiver(activity, 
				statusReceiver);
		topicStatusHelper.release();
	}
}
