/*
 * Shows a horizontal strip of user avatars, one round image per UserInfo loaded from avatarUrl
 * through ImageLoader. The item layout root is itself the CircleImageView, so the holder keeps no
 * other views. Tapping an avatar goes to the shared itemClickListener with the position read at
 * click time.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.view.View;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.UserInfo;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.view.CircleImageView;

/**
 * 用户头像适配器
 */
public class UserIconAdapter extends BaseRecyclerAdapter<UserInfo, UserIconAdapter.UserIconHolder> {

	public UserIconAdapter(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId(int viewType) {
		return R.layout.item_user_icon_horizontal;
	}

	public UserIconHolder createViewHolder(View view, int viewType) {
		return new UserIconHolder(view);
	}

	public void initListeners(final UserIconHolder holder) {
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Nothing is reported when no click listener has been set.
				if (itemClickListener != null) {
					itemClickListener.onItemClick(view, getDataPosition(holder));
				}
			}
		});
	}

	public void bindItem(UserIconHolder holder, UserInfo user, int position) {
		holder.bindData(user, position);
	}

	public static class UserIconHolder extends BaseViewHolder<UserInfo> {

		private CircleImageView avatar;

		public UserIconHolder(View view) {
			super(view);
		}

		@Override
		public void initViews(View root) {
			// The cast fails when the holder is created if the layout root is not a
			// CircleImageView.
			avatar = (CircleImageView) root;
		}

		@Override
		public void bindData(UserInfo user, int position) {
			// The URL is passed on as it is; null or empty values are left for ImageLoader to
			// handle.
			ImageLoader.loadUserIcon(avatar, user.avatarUrl);
		}
	}
}
