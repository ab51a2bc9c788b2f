/*
 * Lists a user's point records, each row showing a remark, creation time and signed amount. The
 * constructor resolves two colours and picks one from the type argument: type 1 takes the common
 * colour, any other value the grey one. That colour is pushed into each holder in initListeners,
 * so all rows of one adapter share the same amount colour.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.PointRecord;
import com.melleno.android.utils.ColorUtils;

/**
 * 维护某个用户的积分记录
 */
public class IntegralAdapter extends BaseRecyclerAdapter<PointRecord, IntegralAdapter.IntegralHolder> {

	/**
	 * Despite the names, width and height hold colours and size is the one chosen; type is only
	 * read in the constructor.
	 */
	private int size, type, width, height;

	public IntegralAdapter(Context context, int type) {
		super(context);
		this.type = type;
		width = ColorUtils.getCommonColor(context);
		height = ColorUtils.getGreyNormalColor(context);
		// Example: type 1 picks getCommonColor, while type 0 or 2 picks getGreyNormalColor.
		size = type == 1 ? width : height;
	}

	@Override
	public int getLayoutId(int viewType) {
		return R.layout.item_user_integral_list;
	}

	public IntegralHolder createViewHolder(View view, int viewType) {
		return new IntegralHolder(view);
	}

	public void initListeners(IntegralHolder holder) {
		holder.setIntegralColor(size);
	}

	public void bindItem(IntegralHolder holder, PointRecord point, int position) {
		holder.bindData(point, position);
	}

	static class IntegralHolder extends BaseViewHolder<PointRecord> {

		public TextView content, time, integral;

		public IntegralHolder(View view) {
			super(view);
		}

		@Override
		public void initViews(View root) {
			content = findView(R.id.item_user_integral_list_tv_content);
			time = findView(R.id.item_user_integral_list_tv_time);
			integral = findView(R.id.item_user_integral_list_tv_integral);
		}

		@Override
		public void bindData(PointRecord point, int position) {
			content.setText(point.remark);
			time.setText(point.createdAt);
			// The amount is shown as stored in the record; no formatting is done here.
			integral.setText(point.signedAmount);
		}

		public void setIntegralColor(int c) {
			integral.setTextColor(c);
		}
	}
}
