/*
 * Builds a "more" menu popup with text, picture and video options and a close icon, and passes the
 * user's choice to an IMorePwController callback. initview inflates the layout, wires one shared
 * click listener to all four views, colours the three circles and wraps everything in a
 * CustomPopuWindow. That popup can be dismissed by tapping the background and fades its background
 * in and out. The show and hide methods simply forward to that popup.
 */
package com.bratevel.media.pw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bratevel.res.ColorIds;
import com.bratevel.res.IdRes;
import com.bratevel.res.LayoutIds;
import com.bratevel.media.view.MyCircleRelativeLayout;

public class MediaMorePwController {
	private View textRl,picRl,videoRl;
	private View invalidBg,mainView;
	private CustomPopuWindow popw;

	private View mainLl,colseIv;
	private MyCircleRelativeLayout textCircle,picCircle,videoCircle;
	private LayoutInflater inflater;
	MediaMorePwController.IMorePwController ipw;
	
	public interface IMorePwController {
		public void openText();

		public void openPic();

		public void openVideo();
		

	}
	
	public MediaMorePwController(Context context, MediaMorePwController.IMorePwController ipw) {
		inflater = LayoutInflater.from(context);
		this.ipw = ipw;
		initview();
	}

	/**
	 * Matches the clicked view by id. Choosing an option calls the callback first and then closes
	 * the popup at once without animation; the close icon instead plays the slide-down animation.
	 */
	class MyOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(v.getId()==IdRes.pw_more_text_rl){
				ipw.openText();
				hidePwWithoutAnim();
			}else if(v.getId()==IdRes.pw_more_pic_rl){
				ipw.openPic();
				hidePwWithoutAnim();
			}else if(v.getId()==IdRes.pw_more_video_rl){
				ipw.openVideo();
				hidePwWithoutAnim();
			}else if(v.getId()==IdRes.pw_more_colse_iv){
				hidePw();
			}
		}

	}
	private void initview(){
		mainLl = inflater.inflate(LayoutIds.pw_selete_media_more, null);


		invalidBg = mainLl.findViewById(IdRes.pw_more_data_bg_invalid);
		mainView = mainLl.findViewById(IdRes.pw_more_data_main_ll);
		textRl = mainLl.findViewById(IdRes.pw_more_text_rl);
		textCircle = mainLl.findViewById(IdRes.pw_more_text_circle_rl);
		picRl = mainLl.findViewById(IdRes.pw_more_pic_rl);
		picCircle = (MyCircleRelativeLayout)mainLl.findViewById(IdRes.pw_more_pic_circle_rl);
		videoRl = mainLl.findViewById(IdRes.pw_more_video_rl);
		videoCircle = (MyCircleRelativeLayout)mainLl.findViewById(IdRes.pw_more_video_circle_rl);
		colseIv = mainLl.findViewById(IdRes.pw_more_colse_iv);
		
		MyOnclick ol = new MyOnclick();
		textRl.setOnClickListener(ol);
		picRl.setOnClickListener(ol);
		videoRl.setOnClickListener(ol);
		colseIv.setOnClickListener(ol);
		
		//圆圈赋值
		textCircle.setColor(ColorIds.progress_ok_color);
		picCircle.setColor(ColorIds.select_pic);
		videoCircle.setColor(ColorIds.select_video);
		
		// canDis is true here, so background taps also close the menu, and the background fade is
		// enabled.
		popw = new CustomPopuWindow(mainLl, invalidBg, mainView, true);
	}
	public void hidePw() {

		popw.hidePw();

	}

	public void hidePwWithoutAnim() {
		popw.hidePwWithoutAnim();

	}
	public void showPw() {

		popw.showPw();

	}
	
	
}
