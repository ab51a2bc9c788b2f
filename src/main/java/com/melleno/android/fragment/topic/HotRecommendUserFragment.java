/*
 * Builds a card with a title, a subtitle and a three-column grid backed by CircleTopicAdapter.
 * initView attaches the shared tab click listener to both text views and configures the grid.
 * initData then creates the adapter and gives it the card listener, so initView has to run first
 * for userList to exist. Each listener field is created when the fragment is constructed and holds
 * a reference to this fragment.
 */
package com.melleno.android.fragment.topic;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.CircleTopicAdapter;
import com.melleno.android.adapter.HotRecommendCardAdapter;
import com.melleno.android.base.BaseNewFragment;
import com.melleno.android.net.callback.FollowCallback;
import com.melleno.android.net.callback.InviteListCallback;

@Deprecated
public class HotRecommendUserFragment extends BaseNewFragment {

	private RecyclerView userList;
	
	TextView titleView;
	private TextView subtitleView;
	
	CircleTopicAdapter userAdapter;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.view_hot_recommend_card, container, 
				false);
	}

	@Override
	public void initView() {
		titleView = findView(R.id.hot_recommend_title);
		subtitleView = findView(R.id.hot_recommend_subtitle);
		titleView.setOnClickListener(tabClickListener);
		subtitleView.setOnClickListener(tabClickListener);
		
		userList = findView(R.id.hot_recommend_user_list);
		// Three items per row; setHasFixedSize tells the RecyclerView that changes to its items
		// never change its own size.
		userList.setLayoutManager(new GridLayoutManager(activity, 3));
		userList.setHasFixedSize(true);
	}

	@Override
	public void initListener() {
		 
	}

	@Override
	public void initData() {
		userAdapter = new CircleTopicAdapter(activity);
		userList.setAdapter(userAdapter);
		userAdapter.setCardListener(cardListener);
	}

	FollowCallback followListener = new HotRecommendFollowListener(this);
	
	/**
	 * Although its type is HotRecommendCardAdapter, this object serves as the card listener that
	 * initData gives to userAdapter.
	 */
	HotRecommendCardAdapter cardListener = 
			new HotRecommendCardListener(this);
	
	InviteListCallback refreshListener = new HotRecommendRefreshListener(this);
	
	View.OnClickListener tabClickListener = 
			new HotRecommendTabClickListener(this);
}
