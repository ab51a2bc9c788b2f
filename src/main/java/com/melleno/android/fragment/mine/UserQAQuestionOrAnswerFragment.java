/*
 * Lists either the user's questions or the user's answers, chosen by type. The type must be set
 * before the views are created, because createAdapter, the cache key, the request tag and the
 * request callback all branch on it. Pull-to-refresh calls onRequestResult with cache true and the
 * cache key. Each handleResult, when requestLocalCache is set, then repeats the request from the
 * network with the request tag. Plain refresh and load-more go straight to the network; load-more
 * uses the next-page URL stored from the last valid response. Only the adapter for the chosen type
 * is created, so the other adapter field stays null.
 */
package com.melleno.android.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.common.util.ListUtil;
import com.melleno.android.adapter.AnswerAdapter;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.QAListAdapter;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.AnswerSummary;
import com.melleno.android.bean.ListResponse;
import com.melleno.android.bean.NoteItem;
import com.melleno.android.net.callback.NoteListCallback;
import com.melleno.android.net.callback.AnswerSummaryListCallback;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.SwipeRefreshColorLayout;

import okhttp3.Call;

public class UserQAQuestionOrAnswerFragment extends BaseListFragment {

	/**
	 * Defaults to questions. setType has to run before createAdapter, because only the adapter for
	 * the current type is ever built.
	 */
	private int type = TYPE_QUESTION;
	private QAListAdapter questionAdapter;
	private AnswerAdapter answerAdapter;
	public static final int TYPE_QUESTION = 1;
	public static final int TYPE_ANSWER = 2;

	/**
	 * Used both when saving a response and when pull-to-refresh reads the cache, so each type has
	 * its own cache entry.
	 */
	private String getCacheKey() {
		if (type == TYPE_QUESTION) {
			return ApiUrls.interlocutionUsersDynamicUrl;
		} else {
			return ApiUrls.interlocutionAnswerUsersDynamicUrl;
		}
	}

	@Override
	public String getRequestTag() {
		// Joins the type's URL with the plain service params. This tag also serves as the
		// first-page network URL in refreshData and after a cache pass.
		if (type == TYPE_QUESTION) {
			return buildUrl(ApiUrls.interlocutionUsersDynamicUrl, getApiService().plainParams());
		} else {
			return buildUrl(ApiUrls.interlocutionAnswerUsersDynamicUrl, getApiService().plainParams());
		}
	}

	@Override
	public void onRequestResult(boolean cache, String pageUrl) {
		// pageUrl is passed as both the tag and the URL argument. Only the callback depends on the
		// type.
		if (type == TYPE_QUESTION) {
			request(3, cache, pageUrl, pageUrl, null,questionCallback);
		} else {
			request(3, cache, pageUrl, pageUrl, null, answerCallback);
		}
	}

	@Override
	public String getRequestUrl() {
		return null;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void initViews() {
		super.initViews();
		// Removes the toolbar that super.initViews sets up, so it must come after that call.
		toolbarLayout.removeToolbar();
	}

	@Override
	protected RecyclerView.Adapter createAdapter() {
		if (type == TYPE_QUESTION) {
			questionAdapter = new QAListAdapter(activity);
			questionAdapter.setShowSummary(false);
			return questionAdapter;
		} else {
			answerAdapter = new AnswerAdapter(activity);
			answerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					AnswerSummary data = answerAdapter.getItem(position);
					if (data != null) {
						// An answer without an answerId opens the question detail; otherwise the
						// specific reply opens. Both screens use request code 15, which
						// onActivityResult checks for.
						if (TextUtils.isEmpty(data.answerId)) {
							ActivityNavigator.openQADetailForResult(activity, data.questionId, "",
									15);
						} else {
							ActivityNavigator.openQAReplyDetailShort(activity, data.questionId, data.answerId,
									15);
						}
					}
				}
			});
			return answerAdapter;
		}
	}

	@Override
	public void initData() {
		setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {

			@Override
			public void onRefresh() {
				// Starts from the cache; the matching handleResult then chains the network
				// request.
				onRequestResult(true, getCacheKey());
			}
		});
	}

	NoteListCallback questionCallback = new NoteListCallback() {
		public void handleResult(ListResponse<NoteItem> result) {
			boolean newContentValid = false;
			ResponseChecker.showErrorMessage(activity, result);
			if (ResponseChecker.isValid(result)) {
				setPageKey(result.nextUrl);
				// Computed from the new next-page URL and items, before the list changes. It
				// decides whether load-more stays enabled after finishLoading.
				newContentValid = questionAdapter.isValidData(getPageKey(), result.items);
				if (ListUtil.isNotEmpty(result.items)) {
					setNoDataVisible(false);
					questionAdapter.updateData(result.items, isLoadingMore());
				} else {
					// An empty page clears the list and shows the empty view on a refresh or when
					// nothing is listed yet. During load-more the current items stay.
					if (questionAdapter.getItemCount() == 0 || !isLoadingMore()) {
						setNoDataVisible(true);
						questionAdapter.setData(null);
					}
				}
			}
			finishLoading();
			questionAdapter.setLoadMoreEnabled(newContentValid);
			// After a cache pass, the same list is requested from the network using the first-page
			// tag.
			if (requestLocalCache) {
				onRequestResult(false, getRequestTag());
			}
		}

		@Override
		public void onResponse(Object response) {
			handleResult((ListResponse<NoteItem>)response);
		}

		@Override
		public void writeToCache(String apiResult) {
			super.writeToCache(apiResult);
			// Only first-page responses are cached, so a load-more page never replaces the cached
			// head of the list.
			if (!isLoadingMore()) {
				getHttpManager().saveCache(getCacheKey(), apiResult);
			}
		}

		@Override
		public void onError(Call call, Exception e) {
			finishLoadMore();
			questionAdapter.setLoadMoreEnabled(false);
		}

		@Override
		public void onAfter() {
			super.onAfter();
			setRefreshing(false);
		}
	};

	AnswerSummaryListCallback answerCallback =new AnswerSummaryListCallback() {

		@Override
		public void onResponse(Object result) {
			handleResult((ListResponse<AnswerSummary>)result);
		}

		@Override
		public void writeToCache(String apiResult) {
			super.writeToCache(apiResult);
			if (!isLoadingMore()) {
				getHttpManager().saveCache(getCacheKey(), apiResult);
			}
		}

		@Override
		public void onError(Call call, Exception e) {
			finishLoadMore();
			answerAdapter.setLoadMoreEnabled(false);
		}

		@Override
		public void onAfter() {
			super.onAfter();
			setRefreshing(false);
		}

		// Mirrors the question handler for answer summaries. It stores the next-page URL, checks
		// validity, fills or clears the adapter, and chains a network request after a cache pass.
		public void handleResult(ListResponse<AnswerSummary> result) {
			boolean newContentValid = false;
			ResponseChecker.showErrorMessage(activity, result);
			if (ResponseChecker.isValid(result)) {
				setPageKey(result.nextUrl);
				newContentValid = answerAdapter.isValidData(getPageKey(), result.items);
				if (ListUtil.isNotEmpty(result.items)) {
					setNoDataVisible(false);
					answerAdapter.updateData(result.items, isLoadingMore());
				} else {
					if (answerAdapter.getItemCount() == 0 || !isLoadingMore()) {
						setNoDataVisible(true);
						answerAdapter.setData(null);
					}
				}
			}
			finishLoading();
			answerAdapter.setLoadMoreEnabled(newContentValid);
			if (requestLocalCache) {
				onRequestResult(false, getRequestTag());
			}
		}
	};

	@Override
	public void refreshData() {
		onRequestResult(false, getRequestTag());
	}

	@Override
	public void loadData(boolean loadMore) {
		// The loadMore flag is ignored; the stored next-page URL picks the page.
		onRequestResult(false, getPageKey());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 15 为打开问答详情时使用的请求码
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 15: {
					if (questionAdapter != null) {
						QAListAdapter.applyCommentResult(data, questionAdapter);
					}
				}
				break;

				default:
					break;
			}
		}
	}
}
