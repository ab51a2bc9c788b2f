/*
 * Lists circles the user can post into. initView creates the CacheHelper and the selector views.
 * initData attaches the adapter and requests the subscribed circles through loadCallback, but
 * skips the request when the network is unavailable. When requestType is 31, tapping a circle
 * returns its id, its name and hasFollowed=true to the caller with RESULT_OK. Every item click
 * then finishes the activity.
 */
package com.melleno.android.fragment.topic;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.CircleItem;
import com.melleno.android.helper.CacheHelper;
import com.melleno.android.net.callback.SelectCircleCallback;
import com.melleno.android.util.AppUtils;
import com.melleno.android.view.NoScrollListView;

import java.io.File;

public class SelectPublishCircleFragment extends BaseNetFragment implements
		AdapterView.OnItemClickListener {

	private NoScrollListView circleList;
	SelectCircleAdapter circleAdapter;

	private LinearLayout selectorLayout;
	private TextView selectorText;

	private CacheHelper circleRepo;

	String defaultCircleName;
	boolean showSubscribedOnly;

	private final int typeSubscribed = 1;

	/**
	 * Only typeSubscribed (1) maps to a name; any other value returns null.
	 */
	private String getCircleType(int type) {
		String result = null;
		switch (type) {
		case typeSubscribed:
			result = "subscribed";
			break;
		}
		return result;
	}

	final String buildCirclePath(int type) {
		// For example, type 1 gives the circles URL, then the file separator, then subscribed.
		return this.getCirclesUrl() + File.separator + getCircleType(type);
	}

	private void loadCircles(boolean isSubscribed) {
		// The flag is recorded even when the request is skipped for lack of network.
		showSubscribedOnly = isSubscribed;
		if (AppUtils.isNetworkUnavailable(activity)) {
			return;
		}

		// The type string passed here is always subscribed, whatever isSubscribed is.
		this.circleRepo.requestCircles(isSubscribed,
				getCircleType(typeSubscribed), loadCallback);
	}

	SelectCircleCallback loadCallback = new SelectCircleLoadCallback(this);

	private int requestType = 0;

	/**
	 * 0: 默认; 31: 为其他页面提供选择功能
	 * 
	 * @param type
	 *            the request type
	 */
	public void setRequestType(int type) {
		this.requestType = type;
	}

	public String getCirclesUrl() {
		return ApiUrls.NURSE_CIRCLE;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.activity_select_publish_circle,
				container, false);
	}

	@Override
	public void initView() {
		circleRepo = new CacheHelper(context);
		setTitleBar("发表到", true);
		
		defaultCircleName = getResources().getString(
				R.string.publish_nurse_circle_default);

		circleList = findView(R.id.circle_list);
		circleList.setOnItemClickListener(this);

		selectorText = findView(R.id.nurse_circle_name);
		selectorText.setText(defaultCircleName);
		selectorLayout = findView(R.id.select_nurse_circle_view);
		selectorLayout.setOnClickListener(selectorClickListener);
	}

	View.OnClickListener selectorClickListener = new SelectCircleClickListener(
			this);

	@Override
	public void initData() {
		circleAdapter = new SelectCircleAdapter(this, activity, null,
				R.layout.item_text_line);
		circleList.setAdapter(circleAdapter);
		loadCircles(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.circleRepo != null) {
			circleRepo.release();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.circle_list:
			CircleItem item = circleAdapter.getItem(position);
			// With any other request type the screen closes without setting a result.
			if (this.requestType == 31) {
				Intent data = new Intent();
				data.putExtra("nurseCircleId", item.id);
				data.putExtra("nurseCircleName", item.name);
				data.putExtra("hasFollowed", true);
				activity.setResult(Activity.RESULT_OK, data);
			}
			break;
		}

		// This runs for every click, including clicks on any list other than circle_list.
		activity.finish();
	}

}
