/*
 * Lets the user edit their channel selection with two four-column grids: the selected channels,
 * which can be dragged to reorder, and all channels. initData may show a one-time drag hint, loads
 * the channel cache and the saved selection from netHelper, then requests the full channel list
 * with moveListener as the callback. Starting a drag switches to edit mode, which changes the
 * titles and puts the adapter into edit mode. exit saves the selection when the adapter reports
 * changes, writes the cache, sends a refresh broadcast when something changed and finishes the
 * activity.
 */
package com.melleno.android.fragment.studycircle;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.library.util.CacheStore;
import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.AllChannelAdapter;
import com.melleno.android.adapter.SelectedChannelAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.CategorySubBean;
import com.melleno.android.bean.ChannelData;
import com.melleno.android.common.AdPresenter;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.common.CacheTimeUtils;
import com.melleno.android.dialog.TipDialog;
import com.melleno.android.listener.ChannelClickListener;
import com.melleno.android.listener.ChannelItemClickListener;
import com.melleno.android.net.callback.ChannelCallback;
import com.melleno.android.net.callback.MoveCallback;
import com.melleno.android.touch.helper.ItemTouchCallback;
import com.melleno.android.touch.helper.ItemTouchListener;
import com.melleno.android.util.AppUtils;
import com.melleno.android.util.DeviceUtils;
import com.melleno.android.util.SpaceItemDecoration;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯标签设置
 */
public class InformationTagsFragment extends BaseNetFragment implements ItemTouchListener {
	RecyclerView selectedView;
	private RecyclerView allChannelView;
	SelectedChannelAdapter selectedAdapter;
	AllChannelAdapter allAdapter;

	private TextView selectedTitle;
	private TextView editButton;

	private ItemTouchHelper itemTouchHelper;
	/**
	 * 频道缓存
	 */
	Map<String, String> channelCache;

	/**
	 * Set only when netHelper holds a non-empty channel list; stays null otherwise.
	 */
	List<CategorySubBean> savedChannels;
	List<CategorySubBean> tempChannels;
	List<CategorySubBean> allChannels;
	AdPresenter channelLoader;

	private CacheStore cacheStore;

	/**
	 * Both grids use these values: four columns and 20-unit spacing on each axis.
	 */
	private final int spanCount = 4;
	private final int spacing = 20;
	TipDialog tipHelper;

	/**
	 * 编辑模式标识
	 */
	boolean editMode = false;

	View.OnClickListener editClickListener = new EditClickListener(this);

	ChannelItemClickListener itemClickListener = new ItemClickListener(this);
	ChannelClickListener selectedClickListener = new SelectedClickListener(this);
	ChannelClickListener allClickListener = new AllClickListener(this);
	MoveCallback moveListener = new MoveCallbackImpl(this);
	ChannelCallback channelCallback = new ChannelCallbackImpl(this);

	/**
	 * exit sends 0 as the position extra.
	 */
	private void sendRefreshBroadcast(int type) {
		Intent intent = new Intent("com.melleno.android.information_main_refresh");
		intent.putExtra("position", type);
		LocalBroadcastHelper.sendBroadcast(activity, intent);
	}

	/**
	 * Falls back to an empty map when nothing is stored, so later code can add entries without a
	 * null check.
	 */
	private void initCache() {
		cacheStore = new CacheStore();
		channelCache = cacheStore.load(AppUtils.getCacheKey(activity));
		if (channelCache == null) {
			channelCache = new HashMap<String, String>();
		}
	}

	/**
	 * Writes nothing when initCache has not run, because cacheStore and channelCache are then both
	 * null.
	 */
	final void saveCache() {
		if (cacheStore != null && channelCache != null) {
			cacheStore.save(channelCache, AppUtils.getCacheKey(activity));
		}
	}

	final boolean isCacheExpired() {
		// 判断缓存是否过期
		String cacheName = AppUtils.getCacheFilePath(activity);
		File file = new File(cacheName);
		// A missing cache file counts as expired; otherwise its last-modified time is checked
		// through CacheTimeUtils.
		return file.exists() ? CacheTimeUtils.isExpired(file.lastModified()) : true;
	}

	/**
	 * The dialog is posted to selectedView's queue instead of being shown at once, and the help
	 * flag is cleared right away, so the hint appears at most once even if it is never dismissed.
	 */
	private void showTip() {
		if (tipHelper == null) {
			tipHelper = new TipHelper(this, activity, getResources().getString(2131165481), 1);
		}
		selectedView.post(new ShowTipRunnable(this));
		DeviceUtils.setFlag(activity, "user_help_information_drag", false);
	}

	/**
	 * A null or empty saved list leaves both the adapter and savedChannels untouched, so a reload
	 * never clears what is already shown.
	 */
	private void loadSubscribed() {

		ChannelData data = netHelper.getChannelData();
		if (data != null && ListUtil.isNotEmpty(data.channels)) {
			selectedAdapter.setData(data.channels);
			savedChannels = data.channels;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containerView) {
		return inflater.inflate(2130968677, containerView, false);
	}

	/**
	 * Only the first selection turns on edit mode; later selections while editing change nothing.
	 */
	@Override
	public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
		if (!editMode) {
			editMode = true;
			updateTitles();
			selectedAdapter.setEditMode(editMode);
		}
	}

	@Override
	public void onItemClear(RecyclerView.ViewHolder viewHolder) {

	}

	/**
	 * Callers set editMode first; this only brings the section title and button text in line with
	 * it.
	 */
	final void updateTitles() {
		if (editMode) {
			selectedTitle.setText("拖动排序");
			editButton.setText("完成");

		} else {
			selectedTitle.setText("我的频道");
			editButton.setText("编辑");
		}

	}

	public void requestChannels(boolean fromCache, String uniqueKey) {
		request(3, fromCache, uniqueKey, uniqueKey, null, moveListener);
	}

	public String buildUrl() {
		return netHelper.buildUrl(ApiUrls.CHANNEL_LIST, params().channelParams());
	}

	public void onBack() {
		exit();
	}

	/**
	 * Persists the adapter's current order only when it reports a change, so leaving without edits
	 * writes nothing.
	 */
	public void saveSelection() {
		if (selectedAdapter.isChanged()) {
			List<CategorySubBean> selected = selectedAdapter.getData();
			netHelper.saveChannels(selected);
		}
	}

	@Override
	public void initView() {
		setTitle("资讯频道", true);
		setRightText("编辑", editClickListener);
		channelLoader = new AdPresenter(netHelper);

		selectedTitle = findView(R.id.tvCurrentChannels);
		editButton = findView(R.id.tvChannelEditBtn);
		selectedView = findView(R.id.rvCurrentChannels);
		allChannelView = findView(R.id.rvUnselectChannels);
		selectedView.setFocusable(false);
		allChannelView.setFocusable(false);
		GridLayoutManager selectedManager = new GridLayoutManager(activity, spanCount);

		selectedView.setLayoutManager(selectedManager);
		SpaceItemDecoration selectedDecor = new SpaceItemDecoration(spacing, spacing, false);
		selectedView.addItemDecoration(selectedDecor);
		selectedView.setItemAnimator(new DefaultItemAnimator());

		selectedAdapter = new SelectedChannelAdapter(activity, this, selectedClickListener);
		selectedView.setAdapter(selectedAdapter);
		ItemTouchCallback touchCallback = new ItemTouchCallback(selectedAdapter);
		itemTouchHelper = new ItemTouchHelper(touchCallback);
		itemTouchHelper.attachToRecyclerView(selectedView);

		GridLayoutManager allGridManager = new GridLayoutManager(activity, spanCount);
		allChannelView.setLayoutManager(allGridManager);
		SpaceItemDecoration allDecor = new SpaceItemDecoration(spacing, spacing, false);
		allChannelView.addItemDecoration(allDecor);
		allChannelView.setItemAnimator(new DefaultItemAnimator());

		allAdapter = new AllChannelAdapter(activity, allClickListener, itemClickListener);
		allChannelView.setAdapter(allAdapter);
		// The all-channels grid starts with no data.
		allAdapter.setData((List) null);

	}

	@Override
	public void initData() {
		// The drag hint shows only while the help flag is set, and showTip clears it.
		if (DeviceUtils.getFlag(activity, "user_help_information_drag")) {
			showTip();
		}
		// The cache and the saved selection are loaded before the channel request, which is
		// allowed to use cached data.
		initCache();
		loadSubscribed();
		requestChannels(true, buildUrl());
	}

	@Override
	public void exit() {
		// Saving happens first, so the new selection is already stored when the refresh broadcast
		// goes out.
		saveSelection();
		saveCache();

		if (selectedAdapter.isChanged()) {
			sendRefreshBroadcast(0);
		}
		activity.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful return from another screen counts as a change: the adapter is marked
		// changed so exit will save and broadcast, and both lists are loaded again.
		if (resultCode == Activity.RESULT_OK) {
			selectedAdapter.setChanged(true);
			loadSubscribed();
			requestChannels(true, buildUrl());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guards against a destroy that happens before initView created the loader.
		if (channelLoader != null) {
			channelLoader.release();
		}
	}

}
