/*
 * Supplies the notification list adapter for the shared message-type screen, building it once and
 * reusing it. Tapping a row records the position on the parent and opens the notice's target. For
 * system messages it also calls openDetail with the notice id.
 */
package com.melleno.android.fragment.mine;

import android.view.View;

import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.NotificationAdapter2;
import com.melleno.android.bean.Notice;
import com.melleno.android.utils.MessageUtils;

public class UserMsgTypeNotificationFragment extends UserMsgTypeCommonFragment {

	private NotificationAdapter2 adapter;

	@Override
	public BaseRecyclerAdapter getListAdapter() {
		if (adapter == null) {
			adapter = new NotificationAdapter2(activity);
			adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					// The position is saved before the item is looked up, even when the lookup
					// returns null.
					UserMsgTypeNotificationFragment.this.position = position;
					Notice notice = adapter.getItem(position);
					if (notice != null) {
						MessageUtils.openNotificationTarget(activity, notice);
						//系统消息需要调openDetail接口
						if (MessageUtils.isSystemMessage(notice)) {
							openDetail(notice.id);
						}
					}
				}
			});
		}
		return adapter;
	}

	@Override
	public void loadExtra() {
		super.loadExtra();
	}
}
