/*
 * Builds a folder picker: it inflates a layout holding a list of image folders and shows it
 * through CustomPopuWindow1, with animation on and its own outside-tap handling off. Each row
 * shows a folder's first image as a thumbnail, plus the folder name with its image count, and the
 * selected row is highlighted. Picking another folder, or tapping the background, closes the popup
 * at once without animation. Either action reports to the IPicFolderPwController given at
 * construction.
 */
package com.bratevel.media.pw;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.res.ColorIds;
import com.bratevel.res.IdRes;
import com.bratevel.res.LayoutIds;
import com.bratevel.imageloader.ImageLoader;
import com.bratevel.media.bean.ImageDataBean;

import java.util.List;

public class PicFolderPwController {

	private View invalidBg, mainView;

	private CustomPopuWindow1 popw ;
	
	private List<ImageDataBean> itembeans = null ;
	
	private MyListAdapter adapter;

	private ListView listview;
	
	private LayoutInflater inflater;
	
	private IPicFolderPwController ipw ;
	
	private View mainLl;
	
	private int selectColor = 0 ;
	private int normalColor = 0 ;
	
	public PicFolderPwController(Context context,IPicFolderPwController ipw){
		inflater = LayoutInflater.from(context);
		this.ipw = ipw;
		selectColor = ContextCompat.getColor(context, ColorIds.folder_select); 
		normalColor = ContextCompat.getColor(context, ColorIds.folder_normal); 
		initview();
		
	}
	
	private void initview(){
		mainLl = inflater.inflate(LayoutIds.pw_selete_folder, null);

		invalidBg = mainLl.findViewById(IdRes.pw_more_data_bg_invalid);
		mainView = mainLl.findViewById(IdRes.pw_more_data_main_ll);
		listview = mainLl.findViewById(IdRes.pw_folder_listview);
		
		// outsideTouchable is false, so CustomPopuWindow1 adds no background click handler; the
		// one set below closes without animation and also calls ipw.hidePw.
		popw = new CustomPopuWindow1(mainLl, invalidBg, mainView, false, true);
		
		adapter = new MyListAdapter();
		
		listview.setAdapter(adapter);
		
		invalidBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePwWithoutAnim();
				//直接调用隐藏菜单ipw
				ipw.hidePw();
				}
		});
	}
	
	
	/**
	 * Keeps the caller's list as is; null shows an empty list because getCount then returns 0.
	 */
	public void setData(List<ImageDataBean> itembeans){
		this.itembeans = itembeans;
		adapter.notifyDataSetChanged();
	}
	
	
	/***
	 * 显示pw
	 */
	public void showPw(View vpview){
		popw.showPw(vpview);
	}
	/***
	 * 带动画隐藏pw
	 */
	public void hidePw(){
		popw.hidePw();
	}
	
	
	
	class MyListAdapter extends BaseAdapter{
		/**
		 * Starts at 0, so the first folder is highlighted before any tap.
		 */
		public  int selectIndex =  0;

		@Override
		public int getCount() {
			
			return itembeans==null?0:itembeans.size();
		}

		@Override
		public ImageDataBean getItem(final int position) {
			
			return itembeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}
		/**
		 * Requires the folder's own image list to be non-empty, since its first entry supplies the
		 * thumbnail path.
		 */
		public String getItemPath(int position){
			return getItem(position).itembeans.get(0).filePath;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HodlerView hodl = null;
			if(convertView==null){
				convertView = inflater.inflate(LayoutIds.list_item_gallery_folder, null);
				hodl = new HodlerView();
				hodl.imageView = convertView.findViewById(IdRes.list_gallery_folder_pic_iv);
				hodl.titleTv = convertView.findViewById(IdRes.list_grallery_folder_title_tv);
				hodl.mainRl =  convertView.findViewById(IdRes.list_gallery_folder_main_rl);
				convertView.setTag(hodl);
			}else{
				hodl = (HodlerView) convertView.getTag();
			}
			ImageDataBean idb = getItem(position);
			ImageLoader.loadFile(hodl.imageView, getItemPath(position));
			// A folder with msg "Camera" and 12 images shows "Camera(12)".
			hodl.titleTv.setText(idb.msg+"("+idb.itembeans.size()+")");
			// Reset to the normal colour first, because a recycled row may still carry the
			// selected colour.
			hodl.mainRl.setBackgroundColor(normalColor);
			if(selectIndex==position)
				hodl.mainRl.setBackgroundColor(selectColor);
			
			
			
			// A new listener per bind captures this row's current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the folder already selected does nothing; otherwise the popup
					// closes, the listener receives the folder, and the refresh moves the
					// highlight.
					if(selectIndex==position)
						return ;
					hidePwWithoutAnim();
					ipw.showFolder(getItem(position),position);
					selectIndex = position;
					
					notifyDataSetChanged();
				}
			});
			
			return convertView;
		}
		
		
	}
	
	
	class HodlerView{
		View mainRl;
		ImageView imageView;
		TextView titleTv;
		
	}
	
	public void hidePwWithoutAnim(){
		popw.hidePwWithoutAnim();
	}
	
	
	
	public  interface IPicFolderPwController{
		void showFolder(ImageDataBean data,int poistion);
		void hidePw();
		
	}
	
	
	
	
}
