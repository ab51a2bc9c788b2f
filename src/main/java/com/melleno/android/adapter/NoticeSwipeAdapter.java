/*
 * Backs a swipe-to-delete notice list built like the comment swipe list, but with
 * UserMsgViewHolder and both listeners wired once in initListeners. Each tap closes an open swipe,
 * reads the position and item again from the holder, and reports to the BookListener only when
 * both the listener and the item exist. A content tap also hides the new icon view directly before
 * reporting.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.view.View;

import com.melleno.android.R;
import com.melleno.android.adapter.base.UserMsgViewHolder;
import com.melleno.android.bean.CommentItem;
import com.melleno.android.listener.BookListener;

/**
 * 通知消息 滑动删除适配器
 */
public class NoticeSwipeAdapter extends BaseRecyclerAdapter<CommentItem, UserMsgViewHolder> {

	private BookListener listener;

	public NoticeSwipeAdapter(Context context, BookListener l) {
		super(context);
		listener = l;
	}

	@Override
	public int getLayoutId(int viewType) {
		return R.layout.layout_msg_notice_swipe_delete;
	}

	public UserMsgViewHolder createViewHolder(View view, int viewType) {
		return new UserMsgViewHolder(view);
	}

	public void initListeners(final UserMsgViewHolder holder) {
		holder.contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				holder.closeSwipeIfOpen();
				// The icon is hidden in the view only; the CommentItem is left unchanged.
				holder.newIconView.setVisibility(View.GONE);
				int position = getDataPosition(holder);
				CommentItem comment = getItem(position);
				if (listener != null && comment != null) {
					// Content taps report through onItemClick and delete taps through
					// onDeleteClick.
					listener.onItemClick(position, comment);
				}
			}
		});
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				holder.closeSwipeIfOpen();
				// The position is read at click time rather than stored when the listeners are
				// attached.
				int position = getDataPosition(holder);
				CommentItem comment = getItem(position);
				if (listener != null && comment != null) {
					listener.onDeleteClick(position, comment);
				}
			}
		});
	}

	public void bindItem(UserMsgViewHolder holder, CommentItem comment, int position) {
		holder.bindData(comment, position);
	}
}
