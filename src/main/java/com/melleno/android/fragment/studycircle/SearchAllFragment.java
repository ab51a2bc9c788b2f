/*
 * Runs a combined search for a keyword and shows the results in a SearchAllLinearLayout, with
 * three tab titles and a hint view. search stores the keyword, swaps the result container for the
 * empty container and requests the search URL without cache, with the response going to
 * searchCallback. The notify methods pass per-tab result flags on to listener as a
 * SearchTabCallback. Nothing loads until search is called, and it needs initView to have run
 * because resetSearch uses the views.
 */
package com.melleno.android.fragment.studycircle;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.SearchResult;
import com.melleno.android.listener.SearchTabCallback;
import com.melleno.android.net.callback.SearchCallback;
import com.melleno.android.util.ViewHelper;
import com.melleno.android.view.SearchAllLinearLayout;

public class SearchAllFragment extends BaseNetFragment {
	private LinearLayout resultContainer;
	private FrameLayout emptyContainer;
	private TextView firstTab;
	private TextView secondTab;
	private TextView thirdTab;
	private TextView hintView;
	/**
	 * Read by buildUrl, so search sets it before resetSearch builds the request.
	 */
	String keyword;

	int highlightColor;

	private SearchAllLinearLayout resultView;
	View.OnClickListener tabClickListener = new TabClickListener(this);

	SearchCallback searchCallback = new SearchCallbackImpl(this);

	private void updateResult(boolean hasResult, SearchResult result) {

		if (hasResult) {
			ViewHelper.setVisible(false, hintView);
			if (!resultView.isShown()) {
				resultView.setVisibility(View.VISIBLE);
			}
			resultView.setData(result);
		} else {
			ViewHelper.setVisible(true, hintView);
			if (resultView.isShown()) {
				resultView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Does nothing without a listener; a listener that does not implement SearchTabCallback makes
	 * the cast throw ClassCastException, and the same holds for the other two tab methods.
	 */
	final void notifyFirstTab(boolean hasResult) {

		if (listener != null) {
			((SearchTabCallback) listener).onFirstTab(hasResult);
		}
	}

	final void notifySecondTab(boolean hasResult) {

		if (listener != null) {
			((SearchTabCallback) listener).onSecondTab(hasResult);
		}
	}

	/**
	 * Hides the previous results and shows the empty container before the new request is sent.
	 */
	private void resetSearch() {
		if (resultContainer.isShown()) {
			resultContainer.setVisibility(View.GONE);
		}
		if (!emptyContainer.isShown()) {
			emptyContainer.setVisibility(View.VISIBLE);
		}
		requestResults(false, buildUrl());
	}

	public void search(String keyword) {
		this.keyword = keyword;
		resetSearch();
	}

	final void notifyThirdTab(boolean hasResult) {
		if (listener != null) {
			((SearchTabCallback) listener).onThirdTab(hasResult);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containerView) {
		return inflater.inflate(2130968709, containerView, false);
	}

	public void requestResults(boolean fromCache, String uniqueKey) {
		request(3, fromCache, uniqueKey, uniqueKey, null, searchCallback);
	}

	public String buildUrl() {
		return netHelper.buildUrl(ApiUrls.SEARCH, params().searchParams(keyword));
	}

	@Override
	public void initView() {
		highlightColor = ContextCompat.getColor(activity, 2131558430);
		resultContainer = findView(R.id.result_container);
		emptyContainer = findView(R.id.emptyContainer);
		// Starts with results shown and the empty container hidden; resetSearch reverses this for
		// each new search.
		emptyContainer.setVisibility(View.GONE);
		resultContainer.setVisibility(View.VISIBLE);
		firstTab = findView(R.id.search_news_title);
		secondTab = findView(R.id.search_media_title);
		thirdTab = findView(R.id.search_user_title);
		firstTab.setOnClickListener(tabClickListener);
		secondTab.setOnClickListener(tabClickListener);
		thirdTab.setOnClickListener(tabClickListener);
		hintView = findView(R.id.tipView);
		ViewHelper.applyStyle(activity, hintView);
		hintView.setText(getResources().getString(2131165391));
		// The no-results hint starts hidden and is shown only when a search finds nothing.
		hintView.setVisibility(View.GONE);
		resultView = findView(R.id.searchAllView);
		resultView.setISearchAllFragment(new SearchAllListener(this));
	}

	/**
	 * Left empty: no search runs when the fragment opens, only when search is called with a
	 * keyword.
	 */
	@Override
	public void initData() {
	}

}
