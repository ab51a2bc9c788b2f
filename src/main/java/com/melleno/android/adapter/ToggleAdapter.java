/*
 * Shows a list of users from ElementBean rows, each with an action button and a clickable root
 * view. The button asks the ProgressListener to toggle the user, passing the negated checked value
 * without changing the bean. toggleItem flips checked, sets relation to 1 or 0 to match, and
 * refreshes only that row. Tapping the root opens the personal detail screen for the row's userId
 * through ActivityNavigator.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.view.View;

import com.melleno.android.adapter.base.UserInfoViewHolder;
import com.melleno.android.bean.ElementBean;
import com.melleno.android.listener.ProgressListener;
import com.melleno.android.utils.ActivityNavigator;

public class ToggleAdapter extends BaseRecyclerAdapter<ElementBean, UserInfoViewHolder> {

	private ProgressListener listener;

	public ToggleAdapter(Context context, ProgressListener l) {
		super(context);
		listener = l;
	}

	@Override
	public int getLayoutId(int viewType) {
		return UserInfoViewHolder.getLayoutResId();
	}

	public UserInfoViewHolder createViewHolder(View view, int viewType) {
		return new UserInfoViewHolder(view);
	}

	public void initListeners(final UserInfoViewHolder holder) {
		holder.actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					int position = getDataPosition(holder);
					ElementBean bean = getItem(position);
					if (bean != null) {
						// The requested state is the negation of the current one; since the bean
						// is not changed here, repeated taps ask for the same value until it
						// changes.
						listener.onUserToggled(bean.userId, position, !bean.checked);
					}
				}
			}
		});
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int position = getDataPosition(holder);
				ElementBean bean = getItem(position);
				if (bean != null) {
					// Uses the context held by the base adapter; no listener is involved in this
					// path.
					ActivityNavigator.openPersonalDetail(context, bean.userId);
				}
			}
		});
	}

	public void bindItem(UserInfoViewHolder holder, ElementBean bean, int position) {
		holder.bindData(bean, position);
	}

	/**
	 * Rows of a wrapping header adapter come first, so click positions are counted after them.
	 */
	public void bindClicks(int headerCount) {
		setHeaderCount(headerCount);
	}

	public void toggleItem(int position) {
		ElementBean bean = getItem(position);
		// When getItem returns null the call does nothing, not even a refresh.
		if (bean != null) {
			// Flips the flag in place and redraws only this row (the row's button shows relation).
			bean.checked = !bean.checked;
			// Example: checked false becomes true with relation 1, and a second call gives false
			// with relation 0.
			bean.relation = bean.checked ? 1 : 0;
			refreshItem(position);
		}
	}
}
