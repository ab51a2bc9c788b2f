/*
 * ViewPager that swaps in a ViewPagerScroller during construction, because both constructors end
 * in replaceScroller. It also reports touch down, and touch up or cancel, to an optional
 * ViewPagerTouchListener before normal dispatch.
 */
package com.melleno.android.news.fragment.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;

public class MyViewPager extends ViewPager {
    private ViewPagerTouchListener touchListener;

    public MyViewPager(Context context) {
        this(context, null);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        replaceScroller(this);
    }

    /**
     * Replaces the ViewPager's internal scroller through reflection.
     */
    private void replaceScroller(ViewPager viewpager) {
        try {
            // Reads the private mScroller field of the support ViewPager; if the field is absent
            // or inaccessible the exception is swallowed and the default scroller stays in place.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            ViewPagerScroller viewPagerScroller = new ViewPagerScroller(this,
                    viewpager.getContext());
            scrollerField.set(viewpager, viewPagerScroller);
        } catch (NoSuchFieldException | IllegalArgumentException
                | IllegalAccessException e) {
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Cancel is reported as touchUp too, so an interrupted gesture still ends with touchUp,
        // and every event is then passed on to the ViewPager.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null) {
                    touchListener.touchDown();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchListener != null) {
                    touchListener.touchUp();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Passing null turns the callbacks off.
     */
    public void setIViewPagerTouch(ViewPagerTouchListener iViewPagerTouch) {
        this.touchListener = iViewPagerTouch;
    }

}
