package com.melleno.android.fragment.mine;

import android.view.View;

import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.MessageAdapter;
import com.melleno.android.bean.Notice;
import com.melleno.android.utils.MessageUtils;

/**
 * 消息分类列表：消息，点击打开消息指向的页面并标为已读
 */
public class UserMsgTypeMsgFragment extends UserMsgTypeCommonFragment {

	private MessageAdapter adapter;

	@Override
	public BaseRecyclerAdapter getListAdapter() {
		// Created only once and then reused, so createAdapter in the parent and this click handler
		// work on the same adapter.
		if (adapter == null) {
			adapter = new MessageAdapter(activity);
			adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					// Set before the item lookup, so position keeps the last click even when
					// getItem returns null.
					UserMsgTypeMsgFragment.this.position = position;
					Notice notice = adapter.getItem(position);
					if (notice != null) {
						MessageUtils.openNotificationTarget(activity, notice);
						openDetail(notice.id);
					}
				}
			});
		}
		return adapter;
	}
}
