/*
 * Shows the user's collected news in a pull-to-refresh list. initData starts the refresh spinner
 * and requests the collect list while allowing cached data. onRefresh asks again without cache and
 * sets refreshing, so a second pull during a request is ignored. Responses go to scrollCallback,
 * and an InfiniteScrollListener built with the layout manager is attached to the list.
 */
package com.melleno.android.fragment.studycircle;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.library.util.DividerDecorations;
import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.news.fragment.adapter.NewsAdapter;
import com.melleno.android.news.fragment.callback.NewsItemCallback;
import com.melleno.android.news.fragment.callback.ScrollCallback;
import com.melleno.android.news.fragment.model.NewsInfo;
import com.melleno.android.util.ViewHelper;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.util.List;

/**
 * 用户收藏列表
 */
public class UserCollectNewsFragment extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener {
	SwipeRefreshColorLayout refreshLayout;
	private RecyclerView recyclerView;
	TextView emptyView;
	NewsAdapter newsAdapter;

	/**
	 * Set by onRefresh; while true, onRefresh ignores further pulls.
	 */
	boolean refreshing;

	String nextCursor;

	ScrollCallback scrollCallback = new ScrollCallbackImpl(this);

	private void showItems(List<NewsInfo> info) {
		if (refreshing) {
			newsAdapter.setData(info);
		} else {
			newsAdapter.addData(info);
		}
		refreshing = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containerView) {
		return inflater.inflate(2130968676, containerView, false);
	}

	public void requestList(boolean fromCache, String uniqueKey) {
		request(3, fromCache, uniqueKey, uniqueKey, null, scrollCallback);
	}

	public String buildUrl() {
		return netHelper.buildUrl(ApiUrls.COLLECT_LIST, params().collectParams());
	}

	@Override
	public void initView() {
		emptyView = findView(R.id.tipView);
		ViewHelper.applyStyle(activity, emptyView);
		emptyView.setText(getResources().getString(2131165330));
		emptyView.setVisibility(View.GONE);
		refreshLayout = findView(R.id.pullToRefresh);
		refreshLayout.setOnRefreshListener(this);
		recyclerView = findView(R.id.recyclerView);
		LinearLayoutManager manager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(manager);
		recyclerView.setHasFixedSize(true);
		newsAdapter = new NewsAdapter(activity, new NewsItemCallback(activity));
		// Load-more is switched on from the start.
		newsAdapter.setLoadMore(true);
		recyclerView.setAdapter(newsAdapter);

		recyclerView.addItemDecoration(DividerDecorations.create(recyclerView));

		recyclerView.addOnScrollListener(new InfiniteScrollListener(this, manager));
	}

	@Override
	public void initData() {
		// The spinner is started here for the first load, which may be served from cache, while
		// pulls handled by onRefresh always skip the cache.
		refreshLayout.startRefresh();
		requestList(true, buildUrl());
	}

	@Override
	public void onRefresh() {
		// Drops a pull while an earlier refresh is still pending, so refresh requests do not
		// overlap.
		if (!refreshing) {
			refreshing = true;
			requestList(false, buildUrl());
		}
	}

}
