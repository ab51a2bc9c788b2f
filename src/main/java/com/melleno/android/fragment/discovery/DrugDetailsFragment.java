/*
 * Shows one dictionary entry, fetched by id, either as a list of labelled sections or as a single
 * HTML summary, with toolbar buttons to favorite and share it. The owner calls setDrugId, setTitle
 * and setDictType before the view is built. initViews then reads the shared globals and wires the
 * toolbar, and initData requests the entry from cache first. detailCallback renders each result
 * through showDetail, which also syncs the favorite flag and share URL, and then triggers one
 * network refresh keyed by getRequestTag. The favorite button sends the inverted flag and flips
 * the local state only on a successful reply.
 */
package com.melleno.android.fragment.discovery;

import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.LabelItem;
import com.melleno.android.bean.TopicDetail2;
import com.melleno.android.data.BaseRequest;
import com.melleno.android.data.DrugInfo;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.DrugDetailCallback;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.share.ShareChooseDialog;
import com.melleno.android.share.ShareChooseNewView;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.TimeUtils2;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.MyMaskImageView;

import okhttp3.Call;
import okhttp3.Request;

/***
 * 药典内容
 * 
 */
public class DrugDetailsFragment extends BaseNetFragment {

	/**
	 * Set by setTitle before initViews, which copies it into titleView; it is also the comment
	 * text handed to the share dialog.
	 */
	private String title;
	private TextView titleView;
	/**
	 * Derived from dictType in setDictType. True selects section rendering and the drug-detail
	 * URL; false selects the medical-dictionary URL and summary rendering.
	 */
	private boolean isDrugDict;
	private LinearLayout contentLayout;
	private LayoutInflater inflater;
	private int dictType;
	/**
	 * Replaced from each loaded detail and passed to the share dialog; it is null until the first
	 * successful load.
	 */
	public String shareUrl;
	private String drugId;
	
	private View toolbarRight;
	private MyMaskImageView collectButton, shareButton;
	/**
	 * dataType is copied from AppGlobals.selectedIndex in initViews and decides both toolbar
	 * visibility and the type sent with favorite requests.
	 */
	private int themeColor, dataType;
	private BaseRequest collectManager;
	
	/**
	 * Local mirror of the server's liked flag. It starts false, so the icon is unfilled until
	 * showDetail overwrites it, and it is flipped only after a favorite request succeeds.
	 */
	private boolean isFavorite=false;
	/**
	 * Copied from AppGlobals.currentTitle in initViews and appended as key parameters to the
	 * network request tag.
	 */
	private String pageKey;
	private ShareChooseDialog shareDialog;
	private ShareActionController shareData;

	public void setDrugId(String drugId) {
		this.drugId = drugId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Bare URL without query parameters, used as the key for the cached read in initData and for
	 * saving in writeToCache, so reads and writes hit the same entry. Example: with drugId "12" in
	 * drug-dictionary mode this is ApiUrls.drugDetailUrl followed by "12".
	 */
	private String buildDetailUrl() {
		if (isDrugDict) {
			return ApiUrls.drugDetailUrl +drugId;
		} else {
			return ApiUrls.medicalDictDetailUrl + drugId;
		}
	}
	
	@Override
	public String getRequestUrl() {
		return null;
	}

	/**
	 * Same base URL as buildDetailUrl but with pageKey parameters appended, so it differs from the
	 * cache key and serves the network reload.
	 */
	@Override
	public String getRequestTag() {
		return buildUrl(
				(isDrugDict ? ApiUrls.drugDetailUrl + drugId
						: ApiUrls.medicalDictDetailUrl + drugId), getApiService()
						.keyParams(pageKey));
	}

	/**
	 * Every load, cached or live, goes through the base request, using the same string for URL and
	 * tag and detailCallback as handler.
	 */
	@Override
	public void onRequestResult(boolean cache, String tag) {
		super.request(3, cache, tag, tag, null, detailCallback);
	}
	
	/**
	 * Must run before initData, because isDrugDict chooses which URL buildDetailUrl and
	 * getRequestTag build.
	 */
	public void setDictType(int dictType) {
		this.dictType = dictType;
		this.isDrugDict = DrugInfo.isFlagNo(dictType);
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_drug_details, container,
				false);
	}

	@Override
	public void initViews() {
		// This two-argument overload is the base class's toolbar title; the entry name is shown in
		// titleView instead.
		setTitle("", true);
		collectManager = new BaseRequest(getHttpManager());
		dataType = AppGlobals.selectedIndex;
		pageKey = AppGlobals.currentTitle;
		findView(R.id.fragment_drug_details_rootView).setBackgroundColor(
				ContextCompat.getColor(activity, R.color.white));
		inflater = LayoutInflater.from(activity);
		titleView = findView(R.id.fragment_drug_details_tv_name);
		titleView.setText(title);
		contentLayout = findView(R.id.fragment_drug_details_ll_content);
		
		toolbarRight=findView(R.id.toolbar_ll_right);
		// The favorite and share buttons are shown only when DrugInfo.isTypeCode accepts the
		// globally selected index.
		boolean isTypeCode=DrugInfo.isTypeCode(dataType);
		toolbarRight.setVisibility(isTypeCode?View.VISIBLE : View.GONE);
		themeColor=ColorUtils.getCommonColor(activity);
		shareButton = (MyMaskImageView) findView(R.id.toolbar_iv_right2);
		shareButton.setOnClickListener(toolbarClickListener);
		shareButton.setImageResource(R.mipmap.ic_share_new);
		
		collectButton = findView(R.id.toolbar_iv_right1);
		collectButton.setOnClickListener(toolbarClickListener);
		// collectButton must already be found here, since setFavoriteState draws on it.
		setFavoriteState(isFavorite);
	}

	@Override
	public void initData() {
		// Starts from the cache keyed by the bare detail URL; detailCallback then chains the
		// network request.
		onRequestResult(true, buildDetailUrl());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseShareDialog();
		if (collectManager!=null) {
			collectManager.flushPendingUrls();
		}
		if (shareData != null) {
			shareData.unregister();
			shareData = null;
		}
	}

	/**
	 * A null detail leaves the previous content and favorite state untouched.
	 */
	private void showDetail(TopicDetail2 detail) {
		if (detail == null) {
			return;
		}
		isFavorite=detail.liked;
		setFavoriteState(isFavorite);
		shareUrl=detail.shareUrl;
		// Old rows are removed first, so a cached render followed by the network render does not
		// duplicate rows.
		contentLayout.removeAllViews();
		if (isDrugDict) {// 药典，显示多条
			if (ListUtil.isNotEmpty(detail.sections)) {
				// Null items are skipped, and an empty or null section list leaves the content
				// area blank.
				for (LabelItem item : detail.sections) {
					if (item!=null) {
						contentLayout.addView(createItemView(item));
					}
				}
			}
		} else {//辞典，显示摘要
			contentLayout.addView(createSummaryView(detail));
		}
	}

	private View createItemView(LabelItem item) {
		View v = inflater.inflate(R.layout.item_drug_detail, contentLayout,
				false);
		((TextView) v.findViewById(R.id.item_drug_detail_title))
				.setText(item.label);
		((TextView) v.findViewById(R.id.item_drug_detail_content))
				.setText(item.text);
		return v;
	}

	private View createSummaryView(TopicDetail2 detail) {
		View v = inflater.inflate(R.layout.item_drug_detail, contentLayout,
				false);
		// The title line is hidden so only the summary text shows, drawn in black.
		TextView tv=v.findViewById(R.id.item_drug_detail_title);
		tv.setVisibility(View.GONE);
		
		tv=v.findViewById(R.id.item_drug_detail_content);
		tv.setTextColor(ContextCompat.getColor(activity, R.color.black));
		String text=detail.author == null ? "" : detail.author;
		// The summary is taken from the author field and rendered as HTML; a null author is shown
		// as empty text.
		tv.setText(Html.fromHtml(text));
		return v;
	}
	
	DrugDetailCallback detailCallback = new DrugDetailCallback() {

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			getLoadingHelper().showLoading();
		}

		@Override
		public void onAfter() {
			super.onAfter();
			getLoadingHelper().hideLoading();
		}

		@Override
		public void writeToCache(String result) {
			super.writeToCache(result);
			getHttpManager().saveCache(buildDetailUrl(), result);
		}

		@Override
		public void onResponse(Object response) {
			onDetailLoaded((TopicDetail2) response);
		}

		@Override
		public void onError(Call call, Exception e) {

		}

		public void onDetailLoaded(TopicDetail2 response) {
			// checkResponse runs on every reply, and the view is updated only when isSuccess
			// accepts it.
			ResponseChecker.checkResponse(activity, response);
			if (ResponseChecker.isSuccess(response)) {
				showDetail(response);
			}
			// After the first (cached) result, one network request is issued with the tag;
			// requestLocalCache is set by the base class's request, which clears it for that
			// request so this does not loop.
			if (requestLocalCache) {
				onRequestResult( false, getRequestTag());
			}
		}

	};
	
	View.OnClickListener toolbarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.toolbar_iv_right1://收藏
				// A user who is not logged in is sent to the login screen for a result instead of
				// the request being sent.
				boolean isLoggedin=!ToastUtils.isNotLoggedIn(activity);
				if (isLoggedin) {
					// Sends the opposite of the current state; isFavorite itself changes only in
					// favoriteCallback.
					collectManager.setFavorite(!isFavorite, dataType, drugId, favoriteCallback);
				} else {
					ActivityNavigator.openLoginForResult(activity, 31);
				}
				break;
			case R.id.toolbar_iv_right2:
				showShareDialog();
				break;
			}
		}
	};
	
	/**
	 * The dialog is built once and reused. Its listener fills shareData only when the chosen URL
	 * is non-empty.
	 */
	private void showShareDialog() {
		if (shareDialog==null) {
			shareDialog = new ShareChooseDialog(activity, new ShareChooseNewView.ShareChooseListener() {
				
				@Override
				public void onShareChosen(String shareUrl) {
					shareDialog.dismiss();
					if (!TextUtils.isEmpty(shareUrl)) {
						if (shareData==null) {
							shareData = new ShareActionController(activity);
						}
						ShareActionController.currentClassName = activity.getClass().getSimpleName();
						shareData.actionId = "5";
						shareData.actionKey = TimeUtils2.currentTimeString();
						shareData.actionParam = shareUrl;
					}
				}
			});
		}
		String appName = activity.getResources().getString(R.string.app_name);
		String commentStr = title;
		// shareUrl is still null if no detail has loaded yet; it goes through
		// ShareChooseDialog.normalizeUrl before showing.
		shareDialog.show(ShareChooseDialog.normalizeUrl(shareUrl),null, appName,commentStr);
	}
	
	BaseResponseCallback favoriteCallback=new BaseResponseCallback() {

		@Override
		public void onError(Call call, Exception e) {
			ToastUtils.showToastResource(activity, R.string.no_net_tip);
		}

		public void onFavoriteResult(BaseResponse response) {
			ResponseChecker.checkResponse(activity, response);
			if (ResponseChecker.isSuccess(response)) {
				// Example: isFavorite is false, a request for true succeeds, the flag becomes
				// true, the icon is tinted with the common color and the collected toast shows.
				isFavorite=!isFavorite;
				setFavoriteState(isFavorite);
				if (isFavorite) {
					ToastUtils.showToast(activity, "已收藏");
				} else {
					ToastUtils.showToast(activity, "已取消收藏");
				}
			}
		}

		@Override
		public void onResponse(Object response) {
			onFavoriteResult((BaseResponse)response);
		}
	};
	
	/**
	 * Favorite state is drawn by toggling the mask on the same icon; only the favorite branch sets
	 * the tint color.
	 */
	private void setFavoriteState(boolean favorite) {
		if (favorite) {
			collectButton.setColor(ColorUtils.getCommonColor(activity));
			collectButton.setMaskImageResource(R.mipmap.ic_collect_new, true);
		} else {
			collectButton.setMaskImageResource(R.mipmap.ic_collect_new, false);
		}
	}
	
	private void releaseShareDialog() {
		if (shareDialog!=null) {
			shareDialog.dismiss();
			shareDialog=null;
		}
	}
	
}
