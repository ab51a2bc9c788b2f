/*
 * Shows the device's images in a grid, grouped by parent folder, and lets the user pick up to a
 * set number of them. initProperty starts a background query of the media store that builds an
 * all-images group followed by one group per folder, then hands them to the folder popup and the
 * grid adapter. Tapping the title bar opens the popup, and choosing a folder refills the grid.
 * Picks are kept twice, in selectMap keyed by media id for lookups and in selectItemBeans in tap
 * order, and OK turns the ordered list into SendDataBean records passed to gotoNext.
 */
package com.bratevel.media.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratevel.imageloader.ImageLoader;
import com.bratevel.gallery.R;
import com.bratevel.media.bean.ImageDataBean;
import com.bratevel.media.bean.ImageDataSubBean;
import com.bratevel.media.bean.SendDataBean;
import com.bratevel.media.ifc.IGalleryPicListener;
import com.bratevel.media.pw.PicFolderPwController;
import com.bratevel.media.util.ConstanUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryPicFragment extends BaseFragment {
	private View topV;
	private TextView cancelTv, showNumTv, okTv;
	private GridView gridview;
	private MyGridviewAdapter adapter;
	private PicFolderPwController picPw;
	private TextView titleTv;
	/**
	 * Caps the number of picks. With the default 6, a seventh tap is refused with a toast. Setting
	 * it after initView leaves the counter text stale until the next tap.
	 */
	private int select_max_size = 6;

	@SuppressLint("UseSparseArrays")
	private Map<Long, ImageDataSubBean> selectMap = new HashMap<Long, ImageDataSubBean>();
	/**
	 * Keeps picks in the order they were tapped. It must stay in step with selectMap: both are
	 * added to together, and handlerRemoveItem drops the entry here whenever one leaves the map.
	 */
	private List<ImageDataSubBean> selectItemBeans = new ArrayList<ImageDataSubBean>();

	/**
	 * Read only in initView, so setTitleBarColor only takes effect if it is called before the view
	 * is created.
	 */
	private int titleColor = 0xff6600;
	/**
	 * Zero means unset, and the title then keeps the layout's own text color.
	 */
	private int titleTextColor;
	@Override
	public View getView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_gallery_picture, container,false);
	}

	public void setMaxSize(int maxSize) {
		select_max_size = maxSize;
	}

	public void setTitleBarColor(int color) {
		titleColor = color;
	}

	public void setTitleTextColor(int color){
	    titleTextColor=color;
    }

	@Override
	public void initView(View v) {
		topV = v.findViewById(R.id.top_bar);
		cancelTv = v.findViewById(R.id.fg_gallery_cancel_tv);
		showNumTv = (TextView) v.findViewById(R.id.fg_gallery_shownum_tv);
		okTv = (TextView) v.findViewById(R.id.fg_gallery_ok_tv);
		gridview = v.findViewById(R.id.fg_gallery_gridview);
		titleTv = v.findViewById(R.id.fg_gallery_title_tv);
		topV.setBackgroundColor(titleColor);
		if (titleTextColor != 0) {
			titleTv.setTextColor(titleTextColor);
		}

		// A click anywhere on the top bar opens the folder popup, not just a click on the title.
		topV.setOnClickListener(clickListener);
		cancelTv.setOnClickListener(clickListener);
		okTv.setOnClickListener(clickListener);

		adapter = new MyGridviewAdapter();
		gridview.setAdapter(adapter);
		// Shows the starting count, for example "0/6".
		handlerShowNum(selectMap.size(), select_max_size);
		handlerTitleViewDrawable(true);
		// Built after the adapter, because the popup callbacks call adapter.setData.
		initPwController();
	}

	public void initPwController() {
		picPw = new PicFolderPwController(act,
				new PicFolderPwController.IPicFolderPwController() {

					@Override
					public void showFolder(ImageDataBean bean, int position) {
						// position is passed as the adapter flag; 0 adds the camera tile in front.
						adapter.setData(bean.itembeans, position);
						// The title switches to the chosen group's label, for example a folder
						// name.
						handlerTitle(bean.msg);
						handlerTitleViewDrawable(true);
					}

					@Override
					public void hidePw() {
						// Dismissing without a choice still turns the arrow back down.
						handlerTitleViewDrawable(true);
					}
				});
	}

	@Override
	public void initProperty() {
		// BaseFragment calls this after initView, so adapter and picPw already exist when the
		// task's result reaches setData.
		new LoadPicGallery(act).execute();
	}

	/**
	 * A null list, from an empty or failed query, leaves the grid and popup unfilled. Index 0 is
	 * always the all-images group, so flag 0 puts the camera tile in front of it.
	 */
	private void setData(List<ImageDataBean> list) {
		if (list != null) {
			picPw.setData(list);
			adapter.setData(list.get(0).itembeans, 0);
		}
	}

	public void handlerTitle(String t) {
		titleTv.setText(t);
	}

	public void handlerShowNum(int selectedCount, int max) {
		showNumTv.setText(selectedCount + "/" + max);
	}

	/**
	 * true shows the down arrow (popup closed); the click handler passes false when it opens the
	 * popup.
	 */
	public void handlerTitleViewDrawable(boolean isDown) {
		if (isDown) {
			titleTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.ic_triangle_down_bold),
                    null);
		} else {
			titleTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.ic_triangle_up_bold),
                    null);
		}
	}

	private Drawable getDrawable(int res){
	    // getResources needs the fragment to be attached to an activity.
	    return getResources().getDrawable(res);
    }

	public void showPw() {
		picPw.showPw(topV);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.fg_gallery_cancel_tv) {
				canBack();
			} else if (id == R.id.fg_gallery_ok_tv) {
				handlerOk();
			} else if (id == R.id.top_bar) {
				showPw();
				handlerTitleViewDrawable(false);
			}
		}
	};

	/**
	 * Builds the records in tap order and sets only picPath and type. gotoNext still receives an
	 * empty list when nothing was picked.
	 */
	public void handlerOk() {
		Log.e("msg", "selectMap..." + selectMap.size());
        List<SendDataBean> list = new ArrayList<>();
        if (!selectItemBeans.isEmpty()){
            for (ImageDataSubBean bean : selectItemBeans){
                SendDataBean sendDataBean = new SendDataBean();
                sendDataBean.picPath = bean.filePath;
                sendDataBean.type = ConstanUtil.SEND_ACTION_PIC;
                list.add(sendDataBean);
            }
        }
        gotoNext(list);
	}

	/**
	 * Needs the listener set on this fragment to implement IGalleryPicListener; a listener of any
	 * other type makes the cast throw.
	 */
	private void openTakePhoto() {
		if (mICommonOperaListener != null) {
			((IGalleryPicListener) mICommonOperaListener).openTakePhoto();
		}
	}

	/**
	 * Uses context only for the progress dialog, while the query itself goes through act.
	 */
	class LoadPicGallery extends AsyncTask<Void, Void, List<ImageDataBean>> {

		Context context;
		ProgressDialog mProgressDialog;

		public LoadPicGallery(Context context) {
			super();
			this.context = context;
		}

		@Override
		protected List<ImageDataBean> doInBackground(Void... params) {
			try {
				// Sorting by DATE_MODIFIED descending puts the newest images first, both in the
				// all-images group and inside each folder group.
				Cursor mCursor = act
						.getContentResolver()
						.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								null, null, null,
								MediaStore.Images.Media.DATE_MODIFIED + " DESC");
				if (mCursor == null || mCursor.getCount() == 0) {
					return null;
				}
				List<ImageDataBean> list = new ArrayList<ImageDataBean>();
				// Keyed by the parent folder's name alone, so folders with the same name on
				// different paths merge into one group.
				Map<String, ImageDataBean> map = new HashMap<String, ImageDataBean>();
				List<ImageDataSubBean> allList = new ArrayList<ImageDataSubBean>();
				while (mCursor.moveToNext()) {
					ImageDataSubBean bean = new ImageDataSubBean();
					// Columns are looked up by name, since a null projection has no fixed column order.
					bean.id = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
					bean.filePath = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					// The check is case-sensitive: "a.gif" is skipped but "a.GIF" is kept.
					if (bean.filePath.endsWith(".gif")) {
						continue;
					}
					String folderName = new File(bean.filePath).getParentFile()
							.getName();
					if (map.containsKey(folderName)) {
						map.get(folderName).itembeans.add(bean);
					} else {
						ImageDataBean b = new ImageDataBean();
						b.itembeans.add(bean);
						map.put(folderName, b);
						b.msg = folderName;
					}
					allList.add(bean);
				}
				if (!mCursor.isClosed()) {
					mCursor.close();
				}
				// The all-images group goes in first, and setData relies on it sitting at index 0.
				ImageDataBean allBean = new ImageDataBean();
				allBean.itembeans = allList;
				allBean.msg = "全部图片";
				list.add(allBean);
				// HashMap order is not defined, so folder groups follow in no set order.
				for (String k : map.keySet()) {
					list.add(map.get(k));
				}
				return list;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled and blocks the screen until onPostExecute dismisses
			// it.
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(List<ImageDataBean> result) {
			super.onPostExecute(result);
			try {
				// Errors while dismissing are ignored, and the reference is cleared either way.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {
			} finally {
				mProgressDialog = null;
			}
			setData(result);
		}
	}

	/**
	 * When flag is 0, index 0 holds a camera tile with id -1 and the real images follow from index
	 * 1.
	 */
	class MyGridviewAdapter extends BaseAdapter {
		private List<ImageDataSubBean> itembeans = new ArrayList<ImageDataSubBean>();
		private int flag = 0;

		public void setData(List<ImageDataSubBean> list, int flag) {
			itembeans.clear();
			this.flag = flag;
			if (flag == 0) {// 全部图片、拍照
				itembeans.add(getDefaultBean());
			}
			if (list != null) {
				itembeans.addAll(list);
			}
			notifyDataSetChanged();
		}

		/**
		 * The tile has no filePath; only its id of -1 marks it.
		 */
		private ImageDataSubBean getDefaultBean() {
			ImageDataSubBean b = new ImageDataSubBean();
			b.id = -1;
			return b;
		}

		@Override
		public int getCount() {
			return itembeans == null ? 0 : itembeans.size();
		}

		@Override
		public ImageDataSubBean getItem(int position) {
			return itembeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the row id; media ids are used only for selection.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HodlerView holderView = null;
			if (convertView == null) {
				convertView = act.getLayoutInflater().inflate(
                        R.layout.list_item_grid_image, null);
				holderView = new HodlerView();
				holderView.view = (ImageView) convertView
						.findViewById(R.id.item_grid_image_iv);
				holderView.bgview = (ImageView) convertView
						.findViewById(R.id.item_grid_image_bg);
				holderView.okview = (ImageView) convertView
						.findViewById(R.id.item_grid_image_ok);
				convertView.setTag(holderView);
			} else {
				holderView = (HodlerView) convertView.getTag();
				// A recycled row may still show another image's selection marks, so they are
				// hidden before the state is checked again below.
				holderView.bgview.setVisibility(View.GONE);
				holderView.okview.setVisibility(View.GONE);
			}
			final ImageDataSubBean idbean = getItem(position);
			// All three conditions together tell the camera tile apart from real images.
			if (position == 0 && flag == 0 && idbean.id == -1) {

				holderView.view.setImageResource(R.drawable.icon_take_phote);
			} else {
                // Shows the placeholder drawable until the file loads.
                ImageLoader.loadFile(holderView.view, idbean.filePath, R.drawable.icon_culture_presentpic);
			}

			// Looking up by media id lets marks survive folder switches and row recycling.
			if (selectMap.get(idbean.id) != null) {
				holderView.bgview.setVisibility(View.VISIBLE);
				holderView.okview.setVisibility(View.VISIBLE);
				// An alpha of 100 out of 255 dims the overlay to a partial shade.
				holderView.bgview.getBackground().setAlpha(100);
			}
			final HodlerView hodlerView = holderView;
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The camera tile opens the camera and leaves the selection and the counter
					// unchanged.
					if (flag == 0 && position == 0) {
						openTakePhoto();
						return;
					}
					if (selectMap.get(idbean.id) != null) {// 取消选择
						hodlerView.bgview.setVisibility(View.GONE);
						hodlerView.okview.setVisibility(View.GONE);
						selectMap.remove(idbean.id);
						handlerRemoveItem(idbean);
					} else {
						// With a maximum of 6 and 6 already held, the pick is refused with a
						// toast.
						if (selectMap.size() < select_max_size) {
							hodlerView.bgview.setVisibility(View.VISIBLE);
							hodlerView.okview.setVisibility(View.VISIBLE);
							hodlerView.bgview.getBackground().setAlpha(100);
							selectMap.put(idbean.id, idbean);
							selectItemBeans.add(idbean);
						} else {
							showToast("不可以超过" + select_max_size + "张");
						}
					}
					// Runs after every branch, even a refused pick, so the text always matches
					// selectMap.
					handlerShowNum(selectMap.size(), select_max_size);
				}
			});
			return convertView;
		}
	}

	/**
	 * Finds the first entry with the same id and removes it by position. For example, with picks
	 * of ids 5, 9 and 12, unselecting 9 stops at index 1. Callers reach this only after selectMap
	 * held the id, and both collections are filled together, so a match exists.
	 */
	private void handlerRemoveItem(ImageDataSubBean b) {
		int index = 0;
		for (ImageDataSubBean sb : selectItemBeans) {
			if (sb.id == b.id) {
				break;
			}
			index++;
		}
		selectItemBeans.remove(index);
		Log.e("any", "-->" + selectItemBeans.size());
	}

	private void showToast(String msg) {
		Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
	}

	class HodlerView {
		ImageView view, bgview, okview;
	}

}
