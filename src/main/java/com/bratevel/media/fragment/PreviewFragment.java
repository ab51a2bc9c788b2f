/*
 * Displays the picture named by the "tpicfile" argument under a half-transparent bar with cancel
 * and confirm controls; cancel goes back and confirm passes the same path to gotoNext.
 */
package com.bratevel.media.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.bratevel.common.image.cache.BitmapLoader;
import com.bratevel.res.IdRes;
import com.bratevel.res.LayoutIds;

public abstract class PreviewFragment extends BaseFragment {
	private ImageView gpuIv;
	private View llbar;
	private View nextIv, backIv;
	String originPath = null;

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == IdRes.fg_preview_cancel_rl) {
				canBack();
			} else {
				gotoNext(originPath);
			}
		}
	};

	

	@Override
	public View getView(LayoutInflater inflater) {
		return inflater.inflate(LayoutIds.fragment_preview_pic, null);
	}

	@Override
	public void initProperty() {
		originPath = getArguments().getString("tpicfile");
		// Uses gpuIv from initView, so initView must run before this.
		BitmapLoader.load(gpuIv, originPath);
	}

	@Override
	public void initView(View rootView) {
		llbar = rootView.findViewById(IdRes.ft_ll_bar);
		gpuIv = rootView.findViewById(IdRes.fg_preview_cover_iv);
		nextIv = rootView.findViewById(IdRes.fg_preview_ok_rl);
		backIv = rootView.findViewById(IdRes.fg_preview_cancel_rl);
		// Alpha 150 of 255 leaves the bar about 59% opaque.
		llbar.getBackground().setAlpha(150);
		nextIv.setOnClickListener(clickListener);
		backIv.setOnClickListener(clickListener);
	}
}
