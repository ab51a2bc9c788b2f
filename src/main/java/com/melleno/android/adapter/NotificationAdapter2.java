/*
 * Lists notice-type notifications, each row showing the notice's content in the title view and its
 * time. The adapter resolves black and grey once in its constructor, and initListeners copies them
 * into each holder because setStateColor reads the holder's own copies. readState 1 gets the
 * active colour and all other states the inactive one; a click greys the title at once with state
 * 2 before reporting the position.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.Notice;
import com.melleno.android.utils.ColorUtils;

/**
 * 通知消息列表通知类型消息适配器
 */
public class NotificationAdapter2 extends BaseRecyclerAdapter<Notice, NotificationAdapter2.NotificationHolder> {

	/**
	 * Shared by all holders and set once from the context.
	 */
	private int activeColor, inactiveColor;

	public NotificationAdapter2(Context context) {
		super(context);
		activeColor = ContextCompat.getColor(context, R.color.black);
		inactiveColor = ColorUtils.getGreyNormalColor(context);
	}

	@Override
	public int getLayoutId(int viewType) {
		return R.layout.item_msg_type_notification;
	}

	public NotificationHolder createViewHolder(View view, int viewType) {
		return new NotificationHolder(view);
	}

	public void initListeners(final NotificationHolder holder) {
		// Must run before bindData, since until setColors is called both holder colour fields are
		// 0, which is a fully transparent colour.
		holder.setColors(activeColor, inactiveColor);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (itemClickListener != null) {
					int position = getDataPosition(holder);
					// Only the title colour changes; the Notice keeps its readState.
					holder.setStateColor(2);
					itemClickListener.onItemClick(view, position);
				}
			}
		});
	}

	public void bindItem(NotificationHolder holder, Notice notification, int position) {
		holder.bindData(notification, position);
	}

	static class NotificationHolder extends BaseViewHolder<Notice> {

		/**
		 * Copies of the adapter's colours; both are 0 until setColors is called.
		 */
		private int activeColor, inactiveColor;
		public TextView title, time;

		public NotificationHolder(View view) {
			super(view);
		}

		@Override
		public void initViews(View root) {
			title = findView(R.id.item_user_type_notification_title);
			time = findView(R.id.item_user_type_notification_time);
		}

		@Override
		public void bindData(Notice notification, int position) {
			time.setText(notification.time);
			// The content field is shown in the title view; the notice's own title field is not
			// used.
			title.setText(notification.content);
			setStateColor(notification.readState);
		}

		public void setStateColor(int state) {
			title.setTextColor(state == 1 ? activeColor : inactiveColor);
		}

		public void setColors(int activeColor, int inactiveColor) {
			this.activeColor = activeColor;
			this.inactiveColor = inactiveColor;
		}
	}
}
