/*
 * Slows a ViewPager's page animations and reports the start and end of each touch gesture to an
 * optional listener. At construction, reflection swaps the pager's private scroller for
 * SlowScroller, which forces every scroll to last a fixed time. Touch events pass through
 * dispatchTouchEvent, which notifies the callback before normal handling.
 */
package com.melleno.android.view.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 
 * Description	: 轮播图 ViewPager
 */
public class ScrollSlowViewPager extends ViewPager {

	/**
	 * Optional; while null, touch events are dispatched with no notifications.
	 */
	private ViewPagerTouchCallback touchCallback;

	public ScrollSlowViewPager(Context context) {
		this(context, null);
	}

	public ScrollSlowViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		replaceScroller(this);
	}

	private void replaceScroller(ViewPager viewPager) {
		try {
			Field mScroller;
			// Reflection reaches ViewPager's private mScroller field; if the field is absent or
			// cannot be written, the exceptions are swallowed and the pager keeps its stock
			// scroller at default speed.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			SlowScroller scroller = new SlowScroller(viewPager.getContext());
			mScroller.set(viewPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ACTION_DOWN marks the gesture start; UP and CANCEL both mark the end, so a gesture taken
		// over by a parent still ends with onTouchEnd. Other actions such as MOVE are ignored.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (touchCallback != null) {
				touchCallback.onTouchStart();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (touchCallback != null) {
				touchCallback.onTouchEnd();
			}
			break;
		}
		// The callback never consumes events; the result is always ViewPager's own.
		return super.dispatchTouchEvent(ev);
	}

	public void setIViewPagerTouch(ViewPagerTouchCallback touchCallback) {
		this.touchCallback = touchCallback;
	}

	/**
	 * 滚动变慢
	 * 
	 */
	public class SlowScroller extends Scroller {

		/**
		 * Fixed scroll length in milliseconds, so a page change lasts 1000 ms whatever duration
		 * the caller asked for.
		 */
		private int duration = 1000;

		public SlowScroller(Context context) {
			super(context);
		}

		public SlowScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public SlowScroller(Context context, Interpolator interpolator, boolean flywheel) {
			super(context, interpolator, flywheel);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// The duration argument is discarded in favour of the field.
			super.startScroll(startX, startY, dx, dy, this.duration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			// Without this override the four-argument form would use Scroller's default length, so
			// it is routed to the fixed duration too.
			super.startScroll(startX, startY, dx, dy, this.duration);
		}

	}

	/**
	 * 
	 * Description	: ViewPager滑动回调
	 */
	public interface ViewPagerTouchCallback {

		/**
		 * 滑动完成
		 */
		void onTouchEnd();

		/**
		 * 开始滑动
		 */
		void onTouchStart();

	}

}
