/*
 * Backs a swipe-to-delete list of CommentItem rows and reports to a BookListener instead of the
 * base itemClickListener. Both the delete button and the content view first close an open swipe,
 * then read the position and item again from the holder, and nothing is reported when getItem
 * returns null. A content tap also passes state 2 to setNewIconVisible before notifying.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.view.View;

import com.melleno.android.R;
import com.melleno.android.adapter.base.ReplyCommentViewHolder;
import com.melleno.android.bean.CommentItem;
import com.melleno.android.listener.BookListener;

/**
 * 评论消息 滑动删除适配器
 */
public class CommentSwipeAdapter extends BaseRecyclerAdapter<CommentItem, ReplyCommentViewHolder> {

	/**
	 * May be null; each callback checks it before use.
	 */
	private BookListener listener;

	public CommentSwipeAdapter(Context context, BookListener l) {
		super(context);
		listener = l;
	}

	@Override
	public int getLayoutId(int viewType) {
		return R.layout.layout_msg_comment_swipe_delete;
	}

	public ReplyCommentViewHolder createViewHolder(View view, int viewType) {
		return new ReplyCommentViewHolder(view);
	}

	public void initListeners(final ReplyCommentViewHolder holder) {
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closing comes first, so the row is unswiped even when the item lookup fails.
				holder.closeSwipeIfOpen();
				int position = getDataPosition(holder);
				CommentItem comment = getItem(position);
				if (listener != null && comment != null) {
					// The delete button reports through onDeleteClick with the current data
					// position.
					listener.onDeleteClick(position, comment);
				}
			}
		});
	}

	public void bindItem(final ReplyCommentViewHolder holder, CommentItem comment, final int position) {
		holder.bindData(comment, position);
		// Attached on every bind, replacing the previous listener on the reused view.
		holder.contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				holder.closeSwipeIfOpen();
				// Only the holder's icon state is changed; the CommentItem itself is left as it
				// is.
				holder.setNewIconVisible(2);
				int position2 = getDataPosition(holder);
				CommentItem item = getItem(position2);
				if (listener != null && item != null) {
					// Row taps report through onItemClick, with the position looked up again at
					// click time.
					listener.onItemClick(position2, item);
				}
			}
		});
	}
}
