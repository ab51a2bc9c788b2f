/*
 * Supplies the comment-style adapter for one message category. A tap records the position, opens
 * the message's target and has the base class mark it read.
 */
package com.melleno.android.fragment.mine;

import android.view.View;

import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.CommentAdapter;
import com.melleno.android.bean.Notice;
import com.melleno.android.utils.MessageUtils;

/**
 * 消息分类列表：评论，点击打开消息指向的页面并标为已读
 */
public class UserMsgTypeCommentFragment extends UserMsgTypeCommonFragment {

	private CommentAdapter adapter;

	@Override
	public BaseRecyclerAdapter getListAdapter() {
		// Built once; the base class takes it through createAdapter and writes every loaded page
		// into that same instance.
		if (adapter == null) {
			adapter = new CommentAdapter(activity);
			adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					UserMsgTypeCommentFragment.this.position = position;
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
