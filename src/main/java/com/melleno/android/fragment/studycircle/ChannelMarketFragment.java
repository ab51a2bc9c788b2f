/*
 * Shows channel names in a list and loads channel data through an AdPresenter, with a
 * LeftTagSelectListView whose selections go to tagSelectListener. initView builds the views and
 * fills the adapter from the channel data netHelper already holds, and initData then sets the
 * title and starts a refresh load whose result goes to loadCallback. On exit the channel list is
 * saved through netHelper and RESULT_OK is set on the activity, but only when changed is true;
 * onDestroy releases the loader.
 */
package com.melleno.android.fragment.studycircle;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.ChannelAdapter;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.CategorySubBean;
import com.melleno.android.bean.ChannelData;
import com.melleno.android.common.AdPresenter;
import com.melleno.android.net.callback.LoadCallback;
import com.melleno.android.util.TagUtils;
import com.melleno.android.util.ViewHelper;
import com.melleno.android.view.LeftTagSelectListListener;
import com.melleno.android.view.LeftTagSelectListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道广场
 */
public class ChannelMarketFragment extends BaseNetFragment {
	/**
	 * After initView this is never left null: it takes netHelper's channels when there is at least
	 * one, otherwise an empty list.
	 */
	List<CategorySubBean> selectedChannels;
	private RecyclerView channelList;
	TextView emptyView;

	/**
	 * When true, exit saves selectedChannels through netHelper and reports RESULT_OK; while false,
	 * exit just closes.
	 */
	boolean changed = false;

	LeftTagSelectListView tagSelectList;
	List<String> tagNames;
	private AdPresenter channelLoader;
	ChannelAdapter channelAdapter;

	LeftTagSelectListListener tagSelectListener = new ChannelTagSelectListener(this);

	LoadCallback loadCallback = new ChannelLoadCallback(this);

	// Removes the channel with the same id; falls back to the first entry when none matches
	private void removeChannel(CategorySubBean channel) {
		int index = 0;
		for (int i = 0; i < selectedChannels.size(); i++) {
			if (channel.id == selectedChannels.get(i).id) {
				index = i;
				break;
			}
		}
		selectedChannels.remove(index);
	}

	boolean loadingFlag;

	/**
	 * The flag is stored before the load starts, so loadingFlag already matches this request when
	 * loadCallback runs.
	 */
	final void loadChannels(boolean refresh) {
		this.loadingFlag = refresh;
		channelLoader.load(refresh, loadCallback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containerView) {
		return inflater.inflate(2130968654, containerView, false);
	}

	public void goBack() {
		exit();
	};

	@Override
	public void initView() {
		// loadChannels depends on this loader, so initData must run after initView; onDestroy
		// releases it.
		channelLoader = new AdPresenter(netHelper);

		emptyView = findView(R.id.tipView);
		emptyView.setText("暂无该分类数据");
		ViewHelper.applyStyle(activity, emptyView);
		// Hidden at first; the text says there is no data for this category.
		emptyView.setVisibility(View.GONE);

		tagSelectList = findView(R.id.tagSelectList);
		tagSelectList.setOnLeftTagSelectListener(tagSelectListener);

		channelList = findView(R.id.channelList);
		channelList.setLayoutManager(new LinearLayoutManager(activity));
		channelList.setHasFixedSize(true);

		channelAdapter = new ChannelAdapter(activity);
		channelList.setAdapter(channelAdapter);

		channelAdapter.setOnItemClickListener(new ChannelItemListener(this));

		// A null ChannelData or an empty channel list leaves selectedChannels as it was (null on
		// first creation), and the check below then replaces it with an empty list.
		ChannelData data = netHelper.getChannelData();
		if (data != null && ListUtil.isNotEmpty(data.channels)) {
			this.selectedChannels = data.channels;
		}

		if (selectedChannels == null) {
			selectedChannels = new ArrayList<CategorySubBean>();
		}

		// The adapter gets the names TagUtils builds from the channel beans, not the beans
		// themselves.
		tagNames = TagUtils.toNames(selectedChannels);
		channelAdapter.setData(tagNames);

	}

	@Override
	public void initData() {

		setTitle("频道广场", true);
		// The first load is a refresh, so loadingFlag is true for the first response.
		loadChannels(true);
	}

	@Override
	public void exit() {
		// Saving and setting the result come before the base exit, so the result is already on the
		// activity when it closes.
		if (changed) {
			netHelper.saveChannels(selectedChannels);
			activity.setResult(Activity.RESULT_OK);
		}
		super.exit();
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
