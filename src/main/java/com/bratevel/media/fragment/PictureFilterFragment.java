/*
 * Shows a chosen picture and forwards its path unchanged as a one-item list of SendDataBean.
 * initProperty reads the file and directory from the arguments, reads only the image's pixel size,
 * and loads the picture into gpuIv, so it relies on initView having already assigned that view.
 * Cancel goes back through canBack, and next calls makeSendDataBean with the original path.
 */
package com.bratevel.media.fragment;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.common.image.cache.BitmapLoader;
import com.bratevel.res.IdRes;
import com.bratevel.res.LayoutIds;
import com.bratevel.media.bean.SendDataBean;
import com.bratevel.media.view.TwoWayView;
import com.bratevel.media.view.TwoWayView.Orientation;
import com.bratevel.media.util.ConstanUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class PictureFilterFragment extends BaseFragment {
	private ImageView gpuIv;
	private TwoWayView listview;
	private TextView nextTv, backTv;
	private String originPath = null;
	private String savePicDirectory = null;
	private int picWidth;
	private int picHeight;

	private void initValue() {
		BitmapLoader.load(gpuIv, originPath);
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == IdRes.fg_filter_cancel_tv) {
				canBack();
			} else if (id == IdRes.fg_filter_next_tv) {
				handleNext();
			}
		}

	};

	@Override
	public View getView(LayoutInflater inflater) {
		return inflater.inflate(LayoutIds.fragment_filter_pic, null);
	}

	protected void handleNext() {
		System.gc();
		makeSendDataBean(originPath);
	}

	@Override
	public void initProperty() {
		originPath = getArguments().getString("tpicfile");
		savePicDirectory = getArguments().getString("tpicdir");
		// only read the image bounds, without decoding the pixels
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(originPath, opts);
		// outWidth and outHeight are -1 when the file cannot be decoded; here they are only
		// logged.
		picWidth = opts.outWidth;
		picHeight = opts.outHeight;
		Log.e("any", picWidth + "*" + picHeight);
		initValue();
	}

	@Override
	public void initView(View rootView) {
		gpuIv = (ImageView) rootView.findViewById(IdRes.fg_filter_cover_iv);
		nextTv = rootView.findViewById(IdRes.fg_filter_next_tv);
		backTv = (TextView) rootView.findViewById(IdRes.fg_filter_cancel_tv);

		// listview is never assigned in this class, so it is only oriented when it has been set.
		if (listview != null) {
			listview.setOrientation(Orientation.HORIZONTAL);
		}
		backTv.setOnClickListener(clickListener);
		nextTv.setOnClickListener(clickListener);
	}

	public void makeSendDataBean(String picPath) {
		// A null or empty path sends nothing and leaves the screen.
		if (TextUtils.isEmpty(picPath)) {
			canBack();
		} else {
			// The next step receives a List even for a single picture, while the video and preview
			// screens pass a single bean or a plain path.
			List<SendDataBean> list = new ArrayList<SendDataBean>();
			SendDataBean data = new SendDataBean();
			data.type = ConstanUtil.SEND_ACTION_PIC;
			data.picPath = picPath;
			list.add(data);
			gotoNext(list);
		}
	}
}
