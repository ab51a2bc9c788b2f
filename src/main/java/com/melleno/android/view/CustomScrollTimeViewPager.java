/*
 * A ViewPager whose page animations run for a fixed time. It replaces ViewPager's private
 * mScroller field, by reflection, with a FixedSpeedScroller that ignores the duration callers pass
 * to startScroll. The time is 800 ms by default. setScrollDuration installs a fresh scroller with
 * a new value. If reflection fails, the pager silently keeps its stock scroller.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class CustomScrollTimeViewPager extends ViewPager {
    private static final int DEFAULT_SCROLL_DURATION = 800; // 默认滚动时长

    /**
     * Field initialisers run right after super(...), so this is already 800 when the constructor
     * calls setScrollerDuration.
     */
    private int scrollDuration = DEFAULT_SCROLL_DURATION;

    public CustomScrollTimeViewPager(Context context) {
        this( context, null );
    }

    public CustomScrollTimeViewPager(Context context, AttributeSet attrs) {
        super( context, attrs );
        setScrollerDuration(this, scrollDuration);
    }

    /**
     * 设置滚动时长
     */
    private void setScrollerDuration(ViewPager vp, int duration) {
        // Reflection errors are ignored on purpose in the sense that the pager stays usable with
        // default scroll timing.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            // Built with the context only, so the scroller keeps Scroller's default interpolator.
            FixedSpeedScroller mNewScroller = new FixedSpeedScroller(vp.getContext());
            mNewScroller.setDuration(duration);
            mScroller.set(vp, mNewScroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException ignored) {
        }
    }

    /**
     * Fixes every scroll to one duration in milliseconds, whatever the caller asks for.
     */
    public class FixedSpeedScroller extends Scroller {

        private int duration = DEFAULT_SCROLL_DURATION;

        public FixedSpeedScroller(Context context) {
            super( context );
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super( context, interpolator );
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super( context, interpolator, flywheel );
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration argument is discarded. For example, a 200 ms request from the pager
            // still runs for 800 ms by default.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        public int getScrollDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }

    /**
     * Stores the value in milliseconds and builds a new scroller with it, rather than changing the
     * one that is already installed.
     */
    public void setScrollDuration(int duration){
        scrollDuration = duration;
        setScrollerDuration(this, scrollDuration);
    }

}
