/*
 * Lets the user pick one local video from a grid and hands it on as a SendDataBean. initProperty
 * starts LoadPicGallery, which fills the grid through setData once the device's videos and their
 * cover images are ready. MyGridviewAdapter records taps in selectMap and selectIndex, and this
 * class reads them when OK is pressed. Videos longer than 20 seconds are clipped before being
 * passed to gotoNext, and a clip failure leads back through canBack.
 */
package com.bratevel.media.fragment;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratevel.res.IdRes;
import com.bratevel.res.LayoutIds;
import com.bratevel.media.bean.SendDataBean;
import com.bratevel.media.bean.VideoBean;
import com.bratevel.media.util.ClipMediaUtil;
import com.bratevel.media.util.ConstanUtil;

import java.util.List;

public abstract class GalleryVideoFragment extends BaseFragment {
	private GridView gridview;
	String coverDir = null;
	private TextView cancelTv, titleTv,showNumTv, okTv;
	private MyGridviewAdapter adapter;
	/**
	 * Upper bound on selectMap size, checked by the adapter on every tap; at 1 a second pick is
	 * refused with a toast.
	 */
	int select_max_size = 1;
	/**
	 * Selected items keyed by grid position; the adapter adds and removes entries and reads it to
	 * restore the highlight on recycled cells.
	 */
	SparseArray<VideoBean> selectMap = new SparseArray<VideoBean>();
	private View topV;
	private String targerDirectory = null;
	/**
	 * Grid position of the current pick, or -1 when nothing is selected; handlerOk does nothing
	 * while it is -1.
	 */
	int selectIndex = -1;// 单选
	//默认橙色
	private int titleColor = 0xff6600;
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == IdRes.fg_gallery_cancel_tv) {
				canBack();
			} else if (id == IdRes.fg_gallery_ok_tv) {
				handlerOk();
			}
		}
	};

	/**
	 * Duration is in milliseconds: a 25000 ms video exceeds 20000 and goes through
	 * ClipMediaUtil.clipVideo with 0 and 15000, and the returned path replaces the original; an
	 * 18000 ms video is sent with its own file path.
	 */
	private void makeSendDataBean(VideoBean videoBean) {
		if (videoBean.duration > 20 * 1000) {// 大于20秒,进行裁剪

			try {
				String clipPath = ClipMediaUtil.clipVideo(videoBean.filePath,
						targerDirectory, 0, 15 * 1000);
				SendDataBean dataBean = new SendDataBean();
				dataBean.coverPath = videoBean.coverPath;
				dataBean.videoPath = clipPath;
				dataBean.type = ConstanUtil.SEND_ACTION_VIDEO;
				gotoNext(dataBean);
			} catch (Exception e) {
				e.printStackTrace();
				canBack();
			}
		} else {

			SendDataBean dataBean = new SendDataBean();
			dataBean.coverPath = videoBean.coverPath;
			dataBean.videoPath = videoBean.filePath;
			dataBean.type = ConstanUtil.SEND_ACTION_VIDEO;
			gotoNext(dataBean);
		}
	}

	final void setData(List<VideoBean> data) {
		adapter.setData(data);
	}

	final void showToast(String msg) {
		Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public View getView(LayoutInflater inflater) {
		return inflater.inflate(LayoutIds.fragment_gallery_picture, null);
	}

	public void handlerOk() {
		if (selectIndex != -1) {
			VideoBean videoBean = adapter.getItem(selectIndex);
			makeSendDataBean(videoBean);
		}
	}

	public void handlerShowNum(int selectedCount, int maxnum) {
		showNumTv.setText(selectedCount + "/" + maxnum);
	}

	public void handlerTitleTv(String str) {
		titleTv.setText(str);
	}

	@Override
	public void initProperty() {
		// coverDir is where LoadPicGallery writes cover thumbnails, so it must be set before
		// execute.
		coverDir = getArguments().getString("imgpath");
		new LoadPicGallery(this, act).execute();
	}

	@Override
	public void initView(View rootView) {
		topV = rootView.findViewById(IdRes.top_bar);
		// titleColor is read here, so setTitleBarColor only takes effect when called before
		// initView.
		topV.setBackgroundColor(titleColor);
		cancelTv = rootView.findViewById(IdRes.fg_gallery_cancel_tv);
		showNumTv = (TextView) rootView.findViewById(IdRes.fg_gallery_shownum_tv);
		okTv = (TextView) rootView.findViewById(IdRes.fg_gallery_ok_tv);
		gridview = rootView.findViewById(IdRes.fg_gallery_gridview);
		titleTv = (TextView) rootView.findViewById(IdRes.fg_gallery_title_tv);
		cancelTv.setOnClickListener(clickListener);
		okTv.setOnClickListener(clickListener);
		adapter = new MyGridviewAdapter(this);
		gridview.setAdapter(adapter);
		// Shows the starting count, e.g. "0/1".
		handlerShowNum(selectMap.size(), select_max_size);
		handlerTitleTv("本地视频");
	}

	public void setTitleBarColor(int color) {
		titleColor =color;
	}
}
