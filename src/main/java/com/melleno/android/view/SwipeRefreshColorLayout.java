/*
 * Pull-to-refresh container with a fixed three-colour spinner and a stricter rule for taking over
 * touches. It intercepts a gesture only when the base SwipeRefreshLayout would and the finger has
 * moved mostly downward, by more than the system touch slop, since ACTION_DOWN. The start point
 * stored on ACTION_DOWN is what later ACTION_MOVE events are measured against. Helpers show or
 * hide the spinner, start it and call a listener one second later, and check whether a refresh may
 * begin.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.melleno.android.R;

public class SwipeRefreshColorLayout extends SwipeRefreshLayout {

    /**
     * Default only until init replaces it with the device's scaled touch slop, in pixels.
     */
    private int touchSlop = 4;
    private float startY;
    private float startX;

    public SwipeRefreshColorLayout(Context context) {
        super(context);
        init(context);
    }

    public SwipeRefreshColorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        applyColorScheme();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        boolean iscancontrol = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.startY = ev.getRawY();
                this.startX = ev.getRawX();
                iscancontrol = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Start minus current, so a downward drag gives a negative value: starting at y
                // 100 and moving to y 160 gives -60, which passes if the horizontal distance is
                // under 60 and the slop is under 60.
                float endY = this.startY - ev.getRawY();
                float endX = this.startX - ev.getRawX();
                float abs_endY = Math.abs(endY);
                float abs_endX = Math.abs(endX);
                if (abs_endY > abs_endX && abs_endY > touchSlop && endY < 0) { //y轴距离 > x轴 & > 触发滑动距离 & endY<0向下滑动
                    iscancontrol = true;
                } else {
                    iscancontrol = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                iscancontrol = false;

        }
        // super is evaluated first on every event, so the base class keeps its own drag tracking;
        // its answer only counts when the downward-drag test also passed.
        if (super.onInterceptTouchEvent(ev) && iscancontrol) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 应用颜色
     */
    private void applyColorScheme() {
        setColorSchemeResources(R.color.common_color,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
    }

    /**
     * 显示刷新效果
     */
    public void showRefreshing() {
        // Posted to the view's message queue, so the spinner is switched on in a later pass of the
        // main thread rather than during this call.
        post(new Runnable() {
            @Override
            public void run() {
                if (!isRefreshing()) {
                    setRefreshing(true);
                }
            }
        });
    }

    /**
     * 隐藏刷新效果
     */
    public void hideRefreshing() {
        if (isRefreshing()) {
            setRefreshing(false);
        }
    }

    /**
     * 强制刷新后,延时调用刷新监听器
     */
    public void refreshDelayed(final RefreshListener listener) {
        // The spinner appears at once while the listener runs 1000 ms later; with a null listener
        // the spinner is just left showing until hideRefreshing.
        setRefreshing(true);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        }, 1000L);
    }

    public boolean canRefresh(String modelName) {
        // True only for a non-null, non-empty name while no refresh is in progress.
        return !TextUtils.isEmpty(modelName) && !isRefreshing();
    }

    public interface RefreshListener {
        public void onRefresh();
    }
}
