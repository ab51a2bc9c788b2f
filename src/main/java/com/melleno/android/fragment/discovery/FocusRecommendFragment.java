/*
 * Shows a paged list of recommended users, each of which can be followed or unfollowed.
 * requestList builds the first-page URL from getRequestTag plus plain parameters, and later pages
 * use the page key stored from the previous response. A toggle records its position in
 * clickedPosition before the request. favoriteCallback flips that row only if the server reports
 * success. A logged-out user is sent to the login screen instead of any request being made.
 */
package com.melleno.android.fragment.discovery;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.common.util.ListUtil;
import com.melleno.android.adapter.ToggleAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.TypedListResponse;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.listener.ProgressListener;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.MessageCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;

import okhttp3.Call;

/**
 * @description 推荐关注
 */
public class FocusRecommendFragment extends BaseListFragment {
	
    private ToggleAdapter adapter;
    /**
     * There is only one slot. If a second toggle happens before the first response returns, the
     * first response flips the newer row.
     */
    private int clickedPosition;
    private ApiRequester focusHelper;
	
	@Override
	public String getRequestTag() {
		// This tag also serves as the base of the first-page URL in requestList.
		return ApiUrls.usersHotUrl;
	}
	
	@Override
	public void initViews() {
		super.initViews();
		setTitle("推荐关注", true);
		// Created here, because the toggle listener can fire only after the views exist.
		focusHelper = new ApiRequester(getHttpManager());
	}
	
	@Override
	public void initData() {
		requestList(null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(focusHelper != null){
			focusHelper.flushPendingUrls();
		}
	}

	@Override
	protected RecyclerView.Adapter createAdapter() {
		// Kept in a field, because the callbacks update it directly.
		adapter = new ToggleAdapter(activity, itemListener);
		return adapter;
	}
	
	ProgressListener itemListener = new ProgressListener() {
		
		@Override
		public void onUserToggled(String id, int position, boolean isFocus) {
	        // Logged out, the login screen opens with request code 25 rather than sending a
	        // request.
	        if (ToastUtils.isTokenEmpty(activity)) {
	        	ActivityNavigator.openLoginForResult(activity, 25);
	            return;
	        }
	        // The position is saved before the request so favoriteCallback knows which row to
	        // flip.
	        clickedPosition = position;
	    	focusHelper.followOrUnfollow(isFocus, id, favoriteCallback);
			
		}
	};
	
	 // 关注，取消关注回调
	 BaseResponseCallback favoriteCallback = new BaseResponseCallback() {
		 
		 @Override
		 public void onError(Call call, Exception e) {
		 }
		 
		 @Override
		 public void onResponse(Object response) {
			 handleResponse((BaseResponse)response);
		 }
		 
		 public void handleResponse(BaseResponse response) {
	            // The error is shown first; the row flips only on success, so a failed request
	            // leaves the toggle as it was.
	            ResponseChecker.showError(activity, response);
	            if(ResponseChecker.isSuccess(response)){
	            	adapter.toggleItem(clickedPosition);
	            }
		 }
	 };

	@Override
	public void refreshData() {
		// refreshData passes null and so rebuilds the first-page URL, while loadData passes the
		// stored page key.
		requestList(null);
	}

	@Override
	public void loadData(boolean loadMore) {
		// If the stored page key is empty, requestList falls back to the first-page URL.
		requestList(getPageKey());
	}
	
	private void requestList(String nextPageUrl){
		String url;
		// A null or empty page URL means the first page: getRequestTag plus the plain API
		// parameters.
		if(TextUtils.isEmpty(nextPageUrl)){
			url = buildUrl(getRequestTag(), getApiService().plainParams());
		} else {
			url = nextPageUrl;
		}
		// The same URL is passed in both URL positions of request.
		request(3, false, url, url, null, listCallback);
	}

	MessageCallback listCallback = new MessageCallback() {

		@Override
		public void onAfter() {
			super.onAfter();
			// The refresh indicator is cleared after every response, successful or not.
			setRefreshing(false);
		}

		@Override
		public void onError(Call call, Exception e) {
			// After a failure, load-more is disabled until a later successful response enables it
			// again.
			finishLoadMore();
			adapter.setLoadMoreEnabled(false);
		}

		@Override
		public void onResponse(Object response) {
			handleResponse((TypedListResponse)response);
		}
		

		public void handleResponse(TypedListResponse response) {
			ResponseChecker.showError(activity, response);
			boolean canLoadMore = false;
			if (ResponseChecker.isSuccess(response)) {
				// The next-page key is saved even when the page has no items.
				setPageKey(response.nextUrl);
				if (ListUtil.isNotEmpty(response.items)) {
					setNoDataVisible(false);
					adapter.updateData(response.items, isLoadingMore());
				} else if (adapter.getItemCount() == 0) {
					setNoDataVisible(true);
					adapter.setData(null);
				}
				// A failed response leaves canLoadMore false, so paging stops.
				canLoadMore = adapter.isValidData(getPageKey(), response.items);

			}
			finishLoading();
			adapter.setLoadMoreEnabled(canLoadMore);
		}

	};

	@Override
	public String getRequestUrl() {
		return null;
	}

	@Override
	public void onRequestResult(boolean cache, String url) {
	}

}
