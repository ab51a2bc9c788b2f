/*
 * Lists message notifications with a time, an optional title, optional content and an optional
 * banner image. bindData shows each part only when its text or URL is non-empty, then
 * applyTextColor colours whichever of title or content is visible, black for state 1 and grey
 * otherwise. The image size is fixed once per holder from the screen width and the ratio from
 * AspectRatio.getRatio8By3. A row click greys the text at once with state 2, then reports the
 * position to itemClickListener.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.Notice;
import com.melleno.android.log.Logger;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.view.banner.AspectRatio;

/**
 * 通知消息列表消息项适配器
 */
public class MessageAdapter extends BaseRecyclerAdapter<Notice, MessageAdapter.MessageHolder> {

	public MessageAdapter(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId(int viewType) {
		return R.layout.item_msg_type_msg;
	}

	public MessageHolder createViewHolder(View view, int viewType) {
		return new MessageHolder(view);
	}

	public void initListeners(final MessageHolder holder) {
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (itemClickListener != null) {
					int position = getDataPosition(holder);
					// Only the view is recoloured; the Notice's readState is not changed here.
					holder.applyTextColor(2);
					itemClickListener.onItemClick(view, position);
				}
			}
		});
	}

	public void bindItem(MessageHolder holder, Notice message, int position) {
		holder.bindData(message, position);
	}

	static class MessageHolder extends BaseViewHolder<Notice> {

		public TextView titleText, lookText, contentText;
		public ImageView image;
		private int colorBlack, colorGrey;

		public MessageHolder(View view) {
			super(view);
		}

		@Override
		public void initViews(View root) {
			// Both colours are resolved once per holder so binds need not look them up again.
			colorBlack = ContextCompat.getColor(root.getContext(), R.color.black);
			colorGrey = ContextCompat.getColor(root.getContext(), R.color.grey_normal_color);
			titleText = findView(R.id.item_msg_type_msg_title);
			image = findView(R.id.item_msg_type_msg_image);
			lookText = findView(R.id.item_msg_type_msg_look);
			contentText = findView(R.id.item_msg_type_msg_content);
			image.setVisibility(View.GONE);
			contentText.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);

			// Sizing runs once when the holder is set up; bindData only toggles visibility and
			// loads the URL.
			layoutImage(root.getContext());
		}

		@Override
		public void bindData(Notice message, int position) {
			lookText.setText(message.time);
			// Visibility must be set before applyTextColor runs, because it reads visibility to
			// pick which view to colour.
			titleText.setVisibility(TextUtils.isEmpty(message.title) ? View.GONE : View.VISIBLE);
			titleText.setText(message.title);
			contentText.setVisibility(TextUtils.isEmpty(message.content) ? View.GONE : View.VISIBLE);
			contentText.setText(message.content);
			applyTextColor(message.readState);
			if (TextUtils.isEmpty(message.imageUrl)) {
				image.setVisibility(View.GONE);
			} else {
				image.setVisibility(View.VISIBLE);
				ImageLoader.loadGreyImage(image, message.imageUrl);
			}
		}

		public void applyTextColor(int state) {

			// The title wins when both are visible; content is recoloured only when the title is
			// hidden, and if neither is visible nothing changes.
			if (titleText.getVisibility() == View.VISIBLE) {
				titleText.setTextColor(state == 1 ? colorBlack : colorGrey);
			} else if (contentText.getVisibility() == View.VISIBLE) {
				contentText.setTextColor(state == 1 ? colorBlack : colorGrey);
			}
		}

		private void layoutImage(Context context) {

			int sw = ScreenUtils.getScreenWidth(context);
			// The inset per side is the sum of the two padding dimensions, and it is taken off
			// both sides.
			int diff = context.getResources().getDimensionPixelOffset(R.dimen.fragment_padding) + context.getResources().getDimensionPixelOffset(R.dimen.fragment_padding_left);
			// Example: a 1080 px screen with paddings of 16 and 24 px gives diff 40 and w 1080 -
			// 80 = 1000.
			int w = sw - diff * 2;
			// The cast requires the image's parent in item_msg_type_msg to be a LinearLayout; any
			// other parent throws ClassCastException.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image.getLayoutParams();
			float ratio = AspectRatio.getRatio8By3();
			// The cast truncates; for example, if the ratio were 2.5, w 1000 would give h 400.
			int h = (int) (w / ratio);
			lp.height = h;
			lp.width = w;
			Logger.logInfo("info", "w: " + w + "---> h:" + h);
			image.setLayoutParams(lp);
		}
	}
}
