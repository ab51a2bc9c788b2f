/*
 * Lists comment notifications, drawing each Notice with its comment body, an optional quoted
 * original text with label, and a red dot when readState is 1. The click handler sits on the
 * comment content view, not the whole row, and is attached in bindItem while initListeners stays
 * empty. When the clicked notice is still unread, the dot is hidden at once by passing state 2
 * before the position is forwarded to itemClickListener.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.Notice;
import com.melleno.android.view.CommentListNewItemView;

/**
 * 通知消息列表评论项适配器
 */
public class CommentAdapter extends BaseRecyclerAdapter<Notice, CommentAdapter.CommentHolder> {

	public CommentAdapter(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId(int viewType) {
		return R.layout.item_msg_type_comment;
	}

	public CommentHolder createViewHolder(View view, int viewType) {
		return new CommentHolder(view);
	}

	public void bindItem(final CommentHolder holder, Notice notice, int position) {
		holder.bindData(notice, position);
		// A new listener replaces the old one on every bind; it reads the holder's current
		// position instead of the position argument.
		holder.commentContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (itemClickListener != null) {
					int position = getDataPosition(holder);
					Notice message = getItem(position);
					// Only the dot view changes; the Notice's readState is not written here.
					if (message != null && message.readState == 1) {
						// Any state other than 1 hides the dot, so 2 simply means read to
						// setRedDotVisible.
						holder.setRedDotVisible(2);
					}
					itemClickListener.onItemClick(view, position);
				}
			}
		});
	}

	public void initListeners(CommentHolder holder) {

	}

	static class CommentHolder extends BaseViewHolder<Notice> {

		public CommentListNewItemView commentContent;
		public TextView redDot, originalText, originalLabel;
		private View originalBlock;
		private TextView contentText;

		public CommentHolder(View view) {
			super(view);
		}

		@Override
		public void initViews(View root) {
			// Hides the time-and-like row of the shared comment layout, which this list does not
			// use.
			findView(R.id.item_comment_list_rl_time_and_zan).setVisibility(View.GONE);
			originalBlock = findView(R.id.item_comment_list_ll_original_text);
			// Shown by default; bindData hides it again when there is no original text.
			originalBlock.setVisibility(View.VISIBLE);
			originalText = findView(R.id.item_comment_list_original_text_tv_content);
			originalLabel = findView(R.id.item_comment_list_original_text_tv_label);

			commentContent = findView(R.id.item_msg_type_comment_ll_content);
			contentText = findView(R.id.item_comment_list_tv_content);
			redDot = findView(R.id.item_msg_type_comment_red_circle);
			redDot.setVisibility(View.GONE);
		}

		@Override
		public void bindData(Notice notice, int position) {

			setRedDotVisible(notice.readState);//未读消息显示红点
			// With a null commentInfo nothing below runs, so a reused holder keeps the previous
			// notice's comment text and original block.
			if (notice.commentInfo != null) {

				if (notice.commentInfo.comment != null) {
					commentContent.setData(notice.commentInfo.comment);
					// Reply comments get a fixed "replied to you" prefix ahead of their content.
					if (notice.commentInfo.comment.isReply) {//回复类型的消息
						contentText.setText("回复了您：" + notice.commentInfo.comment.content);
					} else {
						contentText.setText(notice.commentInfo.comment.content);
					}
				}
				// TextUtils.isEmpty treats null and an empty string alike, so either hides the
				// block.
				if (TextUtils.isEmpty(notice.commentInfo.originalText)) {
					originalBlock.setVisibility(View.GONE);
				} else {
					originalBlock.setVisibility(View.VISIBLE);
					originalText.setText("原文: " + notice.commentInfo.originalText);
					originalLabel.setText(notice.commentInfo.originalLabel);
				}
			}
		}

		public void setRedDotVisible(int state) {
			// Only readState 1 shows the dot; 0, 2 or any other value hides it.
			redDot.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
		}
	}
}
