package com.melleno.android.activity.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.GroupManagerAdapter;
import com.melleno.android.base.BaseActivity;
import com.melleno.android.bean.NoteDetail;
import com.melleno.android.bean.NoteDetailResponse;
import com.melleno.android.data.CacheManager;
import com.melleno.android.data.UserRequests;
import com.melleno.android.net.callback.GroupCallback;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;

import okhttp3.Call;

/**
 * 切换小组：列出我的小组，选中的小组id以 select_group_id 返回
 */
public class GroupSelectActivity extends BaseActivity {
	private GroupManagerAdapter adapter;
	private UserRequests groupRequests;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_select);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViews() {
		initToolbar("切换小组", true);
		RecyclerView recyclerView = findView(R.id.activity_group_select_recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new GroupManagerAdapter(this);
		adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				NoteDetail group = adapter.getItem(position);
				if (group != null) {
					Intent data = new Intent();
					data.putExtra("select_group_id", group.id);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
		recyclerView.setAdapter(adapter);

		groupRequests = new UserRequests(CacheManager.getInstance(this));
		groupRequests.loadMyGroups(null, groupCallback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (groupRequests != null) {
			groupRequests.flushPendingUrls();
		}
	}

	GroupCallback<NoteDetailResponse> groupCallback = new GroupCallback<NoteDetailResponse>() {
		@Override
		public String getCacheKey() {
			return AppPreferences.getGroupId(activity);
		}

		@Override
		public void onResponse(NoteDetailResponse response) {
			if (ResponseChecker.isSuccess(response) && ListUtil.isNotEmpty(response.items)) {
				adapter.setData(response.items);
			}
		}

		@Override
		public void onError(Call call, Exception e) {
		}
	};
}
