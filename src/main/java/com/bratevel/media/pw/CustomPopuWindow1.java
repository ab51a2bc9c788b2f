/*
 * Runs a full-screen popup whose content holds a background view and a main panel. On show, the
 * panel slides down into place; on hide, it slides back up, and the background can fade in or out
 * with it. showPw opens the underlying MyPopuWindow and starts the slide. hidePw only starts the
 * reverse animations, and dismiss really closes the popup when the last of them ends. MyPopuWindow
 * routes its own dismiss (back key, outside touch) to hidePw, so those closes animate too. An
 * optional ICustomPopuWindow listener hears when the show starts, when the hide starts and when it
 * ends.
 */
package com.bratevel.media.pw;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;

public class CustomPopuWindow1 {
	private View mainView;
	private View invalidBg;
	private MyPopuWindow popw;
	private boolean isShowAnim = true;// 是否显示动画效果
	/**
	 * Natural height of mainView, measured in setView; it is the slide distance, so the panel
	 * starts or ends one panel-height above its place.
	 */
	private int height = 0;
	private ICustomPopuWindow icustom ;
	/***
	 * 
	 * 初始化PopuWindow
	 * 
	 * @param contentView  pw显示的view
	 * @param invalidBg    背景view
	 * @param mainView     内容view
	 * @param outsideTouchable  能否按外部取消的界面
	 * @param isShowAnim  是否有动画,true显示动画效果
	 */
	public CustomPopuWindow1(View contentView,View invalidBg,View mainView,boolean outsideTouchable,boolean isShowAnim){
		this.isShowAnim = isShowAnim;
		setView(contentView, invalidBg, mainView, outsideTouchable);
	}
	/***
	 * 
	 * 初始化PopuWindow
	 * 
	 * @param contentView  pw显示的view
	 * @param invalidBg    背景view
	 * @param mainView     内容view
	 * @param isShowAnim  是否有动画,true显示动画效果
	 */
	public CustomPopuWindow1(View contentView,View invalidBg,View mainView,boolean isShowAnim){
		this.isShowAnim = isShowAnim;
		setView(contentView, invalidBg, mainView, true);
	}
	/***
	 * 监听ICustomPopuWindow事件
	 * @param icustom
	 */
	public void setICustomPopuWindow(ICustomPopuWindow icustom){
		this.icustom = icustom;
	}
	/***
	 * 计算View的高度
	 * @param view
	 * @return
	 */
	private int getViewHeight(View view){
		// UNSPECIFIED in both directions lets the view report its full wanted size with no parent
		// limit, so a panel wanting 480 px yields 480 even before it is attached.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}
	private void setView(View contentView,View invalidBg,View mainView,boolean outsideTouchable) {
		this.invalidBg = invalidBg;
		this.mainView = mainView;
		height = getViewHeight(mainView);// 获取显示data的view的高
		// Requires mainView to have a background drawable; its alpha becomes 150 of 255.
		this.mainView.getBackground().setAlpha(150);
		// 点击外部（非弹出窗口界面区）取消整个弹出窗口
		if (outsideTouchable) {
			this.invalidBg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					hidePw();
				}
			});
		}
		// An empty listener still makes mainView clickable, so taps on the panel are consumed
		// instead of reaching views beneath it.
		this.mainView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		if(popw==null){
			// 设置弹出内容全屏
			popw = new MyPopuWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			// 点击外部（非弹出窗口界面区）取消整个弹出窗口
			popw.setOutsideTouchable(outsideTouchable);
			// 设置点击PopuWindow外部，按返回键PopupWindow会消失 需要给PopupWindow对象设置一个背景——即使背景没内容
			if (outsideTouchable) {
				popw.setBackgroundDrawable(new BitmapDrawable(contentView.getResources()));
			}
			// Redirected dismiss calls land here, turning a back-key or outside-touch close into
			// the animated hide.
			popw.setIMyPopuWindow(new MyPopuWindow.IMyPopuWindow() {
				@Override
				public void idismiss() {
					hidePw();
				}
			});
		}
	}
	/***
	 *  展示
	 * 
	 * @param anchor
	 *            PopuWindow位于那个view下方
	 */
	public void showPw(View anchor) {
		// Keeps a second call from restarting the slide while the popup is already open.
		if (!popw.isShowing()){
			popw.showAsDropDown(anchor);
			startAnim(mainView, invalidBg);
		}
	}
	/***
	 * 无动画直接隐藏
	 */
	public void hidePwWithoutAnim() {
		dismiss();
	}
	/***
	 * 隐藏
	 */
	public void hidePw() {
		// dismiss leaves mainView INVISIBLE, so calling hidePw after the window is fully hidden
		// does nothing.
		if (mainView.getVisibility() == View.VISIBLE)
			hideAnim(mainView, invalidBg);
	}

	private void dismiss() {
		// superdismiss is needed because MyPopuWindow.dismiss would call hidePw again instead of
		// closing.
		if (popw.isShowing())
			popw.superdismiss();
		// Both animations use fillAfter, so clearing drops the kept end state; INVISIBLE lets the
		// next onAnimationStart reveal the views fresh.
		mainView.clearAnimation();
		invalidBg.clearAnimation();
		mainView.setVisibility(View.INVISIBLE);
		invalidBg.setVisibility(View.INVISIBLE);
	}

	private void startAnim(final View mainRL, final View bg) {

		// With height 480 the panel slides from 480 px above its place down to it.
		Animation anim = getTranslate(-height, 0);

		mainRL.startAnimation(anim);

		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				// Views become visible only as the slide starts, so the panel is never seen in its
				// final spot first.
				mainRL.setVisibility(View.VISIBLE);
				bg.setVisibility(View.VISIBLE);
				
				if(icustom!=null){
					icustom.startSAnim();
				}
				
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
			}
		});
		if (isShowAnim) {
			bg.startAnimation(getAlpha(0, 0.61f));
		}
	}

	private void hideAnim(final View mainRL, final View bg) {

		Animation anim = getTranslate(0, -height);

		mainRL.startAnimation(anim);

		// When fading, anim becomes the 400 ms fade, so the listener below fires after both
		// animations finish; without the fade it waits on the 300 ms slide.
		if (isShowAnim) {
			anim = getAlpha(0.59f, 0f);
			bg.startAnimation(anim);
		}

		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				if(icustom!=null){
					icustom.startEanim();
				}
				
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				dismiss();
				if(icustom!=null){
					icustom.EndEanim();
				}
			}
		});
	}

	private Animation getAlpha(float fromAlpha, float toAlpha) {
		AlphaAnimation mHiddenAction = new AlphaAnimation(fromAlpha, toAlpha);
		mHiddenAction.setDuration(400);
		mHiddenAction.setFillAfter(true);
		return mHiddenAction;
	}

	private Animation getTranslate(int fromY, int toY) {
		Animation mHiddenAction = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, fromY, Animation.ABSOLUTE, toY);
		mHiddenAction.setDuration(300);
		mHiddenAction.setFillAfter(true);

		return mHiddenAction;
	}
	/***
	 * pw显示的事件回调接口
	 *
	 */
	public interface ICustomPopuWindow{
		void startSAnim();
		void EndEanim();
		void startEanim();
		
	}
}
