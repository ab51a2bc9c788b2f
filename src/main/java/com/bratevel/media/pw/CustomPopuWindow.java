/*
 * Shows a full-screen popup made of a dimmed background view and a content view, sliding the
 * content up from below on show and back down on hide. setView measures the content once and keeps
 * its height as the offset for both slide animations, then builds the popup window and routes that
 * window's own dismiss request into hidePw. hidePw only acts while the content is visible. When
 * the hide animation ends, dismiss closes the popup and makes both views invisible again. Optional
 * ICustomPopuWindow callbacks report when each animation starts and when hiding finishes.
 */
package com.bratevel.media.pw;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class CustomPopuWindow{
	private View invalidBg,mainLl;
	private View mainView;
	private MyPopuWindow popw;
	private boolean isShowAnim = true;
	private int height = 0;

	/**
	 * Optional listener; it may be null, and every call site checks for that first.
	 */
	CustomPopuWindow.ICustomPopuWindow icustom;

	public interface ICustomPopuWindow{
		public void startSAnim();
		public void EndEanim();
		public void startEanim();
	}

	/**
	 * With this constructor a tap on the background always hides the popup, since canDis is passed
	 * as true.
	 */
	public CustomPopuWindow(View mainLl,View invalid,View main, boolean showAnim) {
		isShowAnim = showAnim;
		setView(mainLl, invalid, main, true);
	}

	public CustomPopuWindow(View mainLl,View invalidBg,View main, boolean canDis,
							boolean showAnim) {
		isShowAnim = showAnim;
		setView(mainLl,invalidBg, main, canDis);
	}



	/**
	 * Setting both views INVISIBLE after clearing their animations makes hidePw a no-op until the
	 * next showPw makes them visible again.
	 */
	final void dismiss() {
		if(popw.isShowing()){
			popw.superdismiss();
		}
		mainView.clearAnimation();
		invalidBg.clearAnimation();
		mainView.setVisibility(View.INVISIBLE);
		invalidBg.setVisibility(View.INVISIBLE);
	}

	private Animation getAlpha(float from, float to) {
		AlphaAnimation an = new AlphaAnimation(from, to);
		an.setDuration(400);
		an.setFillAfter(true);
		return an;
	}



	private Animation getTranslate(int from, int to) {
		Animation an = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, from,
				Animation.ABSOLUTE, to);
		an.setDuration(300);
		an.setFillAfter(true);
		return an;
	}

	/**
	 * Measures with unspecified specs, so the result is the view's natural height whatever its
	 * parent allows; this value becomes the slide distance.
	 */
	private int getViewHeight(View v) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		return v.getMeasuredHeight();
	}


	private void hideAnim(View mainRl,View bg) {
		// an1 ends up holding the last animation started: the 400 ms fade when isShowAnim is set,
		// otherwise the 300 ms slide. The listener therefore fires only after both have run, so
		// dismiss never cuts the slide short.
		Animation an1 = getTranslate(0, height);
		mainRl.startAnimation(an1);
		if (isShowAnim) {
			an1= getAlpha(0.59f, 0f);
			bg.startAnimation(an1);
		}
		an1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if(icustom!=null){
					icustom.startEanim();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dismiss();
				if(icustom!=null){
					icustom.EndEanim();
				}
			}
		});
	}

	private void setView(View mainLl,View invalidBg,View main, boolean canDis) {
	    this.mainLl = mainLl;
		this.invalidBg = invalidBg;
		this.mainView = main;
		height = getViewHeight(mainView);
		// 180 of a possible 255 leaves the background partly transparent.
		this.invalidBg.getBackground().setAlpha(180);

		if (canDis) {
			this.invalidBg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					hidePw();
				}
			});
		}
		// swallow clicks on the content so they don't reach the background
		this.mainView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});

		// Both constructors call setView once, so the window is built exactly once per instance.
		if (popw == null) {
			popw = new MyPopuWindow(mainLl, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			popw.setOutsideTouchable(canDis);
			if (canDis) {
				// The popup gets a background drawable only when it may be dismissed by touches
				// outside it.
				popw.setBackgroundDrawable(new BitmapDrawable(mainLl.getResources()));

			} 
			popw.setIMyPopuWindow(new MyPopuWindow.IMyPopuWindow() {
				
				@Override
				public void idismiss() {
					hidePw();
				}
			});

		}

	}



	private void startAnim(View mainRl,View bg) {
		// Starts the content one full measured height below its resting place and slides it to
		// offset 0.
		Animation an = getTranslate(height, 0);
		mainRl.startAnimation(an);
		an.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The views become visible only when the slide begins, because a previous dismiss
				// left them invisible.
				mainRl.setVisibility(View.VISIBLE);
				bg.setVisibility(View.VISIBLE);
				if(icustom!=null){
					icustom.startSAnim();
				}

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		if(isShowAnim){
			bg.startAnimation(getAlpha(0f, 0.61f));
		}
	}

	public void hidePw() {
		if(mainView.getVisibility()==View.VISIBLE){
			hideAnim(mainView, invalidBg);
		}
		
	}

	public void hidePwWithoutAnim(){
		dismiss();
	}

	public void setICustomPopuWindow(CustomPopuWindow.ICustomPopuWindow l){
		icustom = l;
	}

	public void showPw() {
		// The check keeps a repeated showPw from restarting the show animation while the popup is
		// already up.
		if (!popw.isShowing()) {
			popw.showAtLocation(mainLl, Gravity.CENTER, 0, 0);
			startAnim(mainView, invalidBg);
		}
	}
}
