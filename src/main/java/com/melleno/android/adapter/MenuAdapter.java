/*
 * Drives the menu on the mine screen, one MenuItemView per Topic with a name and, when badgeCount
 * is positive, a right-hand tip and a red circle with a formatted count. Row clicks go to
 * itemClickListener with the position read at click time. clearBadges zeroes every count in the
 * data list and redraws, which sends each row down the no-badge branch.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.view.View;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.Topic;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.view.MenuItemView;

/**
 * 我的 界面菜单 适配器
 */
public class MenuAdapter extends BaseRecyclerAdapter<Topic, MenuAdapter.MenuHolder> {

	public MenuAdapter(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId(int viewType) {
		return R.layout.layout_mine_menu_item;
	}

	public MenuHolder createViewHolder(View view, int viewType) {
		return new MenuHolder(view);
	}

	public void initListeners(final MenuHolder holder) {
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(view, getDataPosition(holder));
				}
			}
		});
	}

	public void bindItem(MenuHolder holder, Topic topic, int position) {
		holder.bindData(topic, position);
	}

	/**
	 * 清空菜单项的数字标记
	 */
	public void clearBadges() {
		// When ListUtil reports the list empty, nothing is changed and no redraw is requested.
		if (ListUtil.isNotEmpty(data)) {
			for (Topic topic : data) {
				topic.badgeCount = 0;
			}
			// A full refresh is used because every row's badge may have changed.
			notifyDataSetChanged();
		}
	}

	/**
	 * 执行子元素复用的数据设置
	 */
	static class MenuHolder extends BaseViewHolder<Topic> {

		public MenuItemView menuItem;

		public MenuHolder(View view) {
			super(view);
		}

		@Override
		public void initViews(View root) {
			// The item layout root is itself the MenuItemView, so no child lookup is needed.
			menuItem = (MenuItemView) root;
		}

		@Override
		public void bindData(Topic topic, int position) {
			menuItem.setName(topic.name);
			// Zero and negative counts both take the else branch; the tip is only shown alongside
			// a badge.
			if (topic.badgeCount > 0) {
				menuItem.setRightTip(topic.rightTip);
				menuItem.setRedCircleVisibility(true);
				menuItem.setRedCircleText(TextFormatUtil.formatBadgeCount(topic.badgeCount));
			} else {
				// Reset explicitly because a reused holder may still show a previous topic's tip
				// and circle.
				menuItem.setRightTip("");
				menuItem.setRedCircleVisibility(false);
			}
		}
	}
}
