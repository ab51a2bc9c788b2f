/*
 * Shows a horizontally swipeable week strip made of three reusable week pages, each paired with a
 * WeekRow data holder under the same slot key. currentWeek is an unbounded page counter, and
 * getWeekLayout and getWeekData map it with the same modulo, so a slot's layout and holder move
 * together. A swipe rebinds just the page that leaves one side for the other. showWeek seeds all
 * three pages from a date, and each swipe seeds the new neighbour from the day just beyond the
 * visible week. Every change is reported to a ScheduleListener with year, month, week number and
 * formatted bounds.
 */
package com.melleno.android.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.melleno.android.calendar.listener.ScheduleListener;
import com.melleno.android.calendar.model.WeekRow;
import com.melleno.android.calendar.util.DateUtils;
import com.melleno.android.calendar.util.WeekCalendarUtils;
import com.melleno.android.log.Logger;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.utils.TimeUtils;

import java.util.Date;

public class HorizontalWeekScrollViewGroup extends ViewGroup implements CellView1.CellClickListener {

    private static final int FLAG_ON = 1;//开
    private static final int FLAG_OFF = 0;//关

    private ScheduleListener weekEventListener;

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    /**
     * Velocity for flinging
     */
    private static final int MIN_FLING_VELOCITY = 400;

    private float lastTouchX;
    /**
     * Zero means no drag has been claimed; interception sets it, and up or cancel clears it.
     */
    private int dragState = FLAG_OFF;//默认为关闭

    /**
     * Can go negative or past 2; page n sits at n times the view width.
     */
    private int currentWeek;

    private SparseArray<MyWeekLinearLayout> weekLayouts = new SparseArray<MyWeekLinearLayout>();
    /**
     * Holders are reused: rebinding a slot rewrites its WeekRow in place.
     */
    private SparseArray<WeekRow> weekDataHolders = new SparseArray<WeekRow>();

    private CellView1 selectedCellView;
    /**
     * Guards updateLayoutHeight so the height is set only once.
     */
    private boolean needsLayoutHeight = true;

    public HorizontalWeekScrollViewGroup(Context context) {
        this(context, null);
    }

    public HorizontalWeekScrollViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalWeekScrollViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        initWeekViews();
    }

    private void initWeekViews() {
        MyWeekLinearLayout prevLayout = new MyWeekLinearLayout(getContext());
        MyWeekLinearLayout curLayout = new MyWeekLinearLayout(getContext());
        MyWeekLinearLayout nextLayout = new MyWeekLinearLayout(getContext());

        addView(prevLayout);
        addView(curLayout);
        addView(nextLayout);

        // Slots 0, 1 and 2 hold screens 0, 1 and 2 while currentWeek is 1.
        weekLayouts.put(FLAG_OFF, prevLayout);
        weekLayouts.put(FLAG_ON, curLayout);
        weekLayouts.put(2, nextLayout);

        WeekRow day1 = new WeekRow();
        WeekRow day2 = new WeekRow();
        WeekRow day3 = new WeekRow();

        weekDataHolders.put(FLAG_OFF, day1);
        weekDataHolders.put(FLAG_ON, day2);
        weekDataHolders.put(2, day3);
    }

    private void updateLayoutHeight() {
        if (!needsLayoutHeight) return;
        int screenH = ScreenUtils.getScreenHeight(getContext());
        // One eighth of the screen height, so 1920 px gives 240 px; it is not recomputed on later
        // showWeek calls.
        int h = screenH / 8;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        setLayoutParams(lp);
        needsLayoutHeight = false;
    }

    public void showWeek(Date date) {
        // Resets the counter to the middle page, so screens 0 to 2 map straight to slots 0 to 2.
        currentWeek = FLAG_ON;
        WeekRow weekData = getWeekData(currentWeek);
        weekData.setStartDate(date);
        bindWeekData(currentWeek, weekData);

        WeekRow prevData = getWeekData(currentWeek - 1);
        // Each neighbour is seeded from the day just outside the current week: the day before its
        // first day, or the day after its last.
        prevData.setStartDate(WeekCalendarUtils.addDays(weekData.getFirstDay().date, -1));
        bindWeekData(currentWeek - 1, prevData);

        WeekRow nextData = getWeekData(currentWeek + 1);
        nextData.setStartDate(WeekCalendarUtils.addDays(weekData.getLastDay().date, 1));
        bindWeekData(currentWeek + 1, nextData);

        updateLayoutHeight();
        // Reported directly, since no network data is loaded for weeks.
        notifyWeekChanged(weekData.getFirstDay().date, weekData.getLastDay().date);

        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int childLeft = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }

        // Overrides the side-by-side placement above so the three pages surround currentWeek.
        // Example: currentWeek -1 and width 1080 put slot 1 at -2160, slot 2 at -1080 and slot 0
        // at 0.
        layoutScreen(currentWeek - 1);
        layoutScreen(currentWeek);
        layoutScreen(currentWeek + 1);
        scrollTo(currentWeek * getWidth(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void bindWeekData(int index, WeekRow data) {
        MyWeekLinearLayout layout = getWeekLayout(index);
        layout.loadWeek(data, this);
    }

    public void scrollToNextWeek() {
        // The counter changes first because loadNextWeek reads the page at the new currentWeek.
        currentWeek++;
        loadNextWeek();
        smoothScrollToScreen(currentWeek);
    }

    public void scrollToPrevWeek() {
        currentWeek--;
        loadPrevWeek();
        smoothScrollToScreen(currentWeek);
    }

    private void loadPrevWeek() {
        // The page from the far right moves left, and its holder in the same slot is reseeded from
        // the day before the visible week's first day.
        layoutScreen(currentWeek - 1);
        // Reads the visible page's own bean, which is the week bound to that slot.
        WeekRow weekData = getWeekLayout(currentWeek).getWeekDataBean();
        WeekRow prevData = getWeekData(currentWeek - 1);
        prevData.setStartDate(WeekCalendarUtils.addDays(weekData.getFirstDay().date, -1));
        bindWeekData(currentWeek - 1, prevData);

        // Reports the now-visible week, not the one just loaded.
        notifyWeekChanged(weekData.getFirstDay().date, weekData.getLastDay().date);
    }

    private void loadNextWeek() {
        layoutScreen(currentWeek + 1);
        WeekRow weekData = getWeekLayout(currentWeek).getWeekDataBean();
        WeekRow nextData = getWeekData(currentWeek + 1);
        nextData.setStartDate(WeekCalendarUtils.addDays(weekData.getLastDay().date, 1));
        bindWeekData(currentWeek + 1, nextData);

        notifyWeekChanged(weekData.getFirstDay().date, weekData.getLastDay().date);
    }

    private void snapToCurrentWeek() {
        smoothScrollToScreen(currentWeek);
    }

    private void smoothScrollToScreen(int destScreen) {
        // Distance is measured from wherever the drag left scrollX; computeScroll animates it over
        // 500 ms.
        int offSet = destScreen * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, offSet, 0, 500);
        postInvalidate();
    }

    private void layoutScreen(int screen) {
        MyWeekLinearLayout targetLayout = getWeekLayout(screen);
        int left = getWidth() * screen;
        targetLayout.layout(left, 0, getWidth() * (screen + 1), getHeight());
    }

    private WeekRow getWeekData(int index) {
        int count = weekDataHolders.size();
        // Same double modulo as getWeekLayout, so a screen's holder and layout share a slot; -1
        // maps to 2.
        index = (index % count + count) % count;
        return weekDataHolders.get(index);
    }

    private MyWeekLinearLayout getWeekLayout(int index) {
        // 三个布局循环复用，负数下标也映射到 0..2
        int cnt = weekLayouts.size();
        int layoutIdx = (index % cnt + cnt) % cnt;
        return weekLayouts.get(layoutIdx);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {

            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        final int action = event.getAction();
        final float x = event.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchX = x;
                break;

            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) (lastTouchX - x);
                lastTouchX = x;
                scrollBy(deltaX, 0);
                break;

            case MotionEvent.ACTION_UP:

                // Pixels per second; a positive X velocity means the finger moved right, toward
                // the previous week.
                final VelocityTracker vt = velocityTracker;
                vt.computeCurrentVelocity(1000);
                int velocityX = (int) vt.getXVelocity();
                if (velocityX > MIN_FLING_VELOCITY) {
                    //从左往右
                    scrollToPrevWeek();
                } else if (velocityX < -MIN_FLING_VELOCITY) {
                    //从右往左
                    scrollToNextWeek();
                } else {
                    snapToCurrentWeek();
                }

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                dragState = FLAG_OFF;
                break;
            // A cancel only clears the flag: it does not snap, and the tracker is kept for the
            // next gesture's events.
            case MotionEvent.ACTION_CANCEL:
                dragState = FLAG_OFF;
                break;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE && dragState != FLAG_OFF) {
            return true;
        }

        final float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                // A down during a running scroll is claimed at once.
                dragState = scroller.isFinished() ? FLAG_OFF : FLAG_ON;
                break;

            case MotionEvent.ACTION_MOVE:
                // Only horizontal travel from the down point is compared with the slop; vertical
                // movement is not checked.
                int detaX = (int) Math.abs(lastTouchX - x);
                if (detaX > touchSlop) {
                    dragState = FLAG_ON;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragState = FLAG_OFF;
                break;
        }
        return dragState != FLAG_OFF;
    }

    @Override
    public void onCellClick(View cell) {
        // Clears the previous selection and keeps the clicked cell; nothing is reported to the
        // listener.
        if (selectedCellView != null) {
            selectedCellView.setBoolSelect(false);
        }

        selectedCellView =(CellView1) cell;
    }

    public void setIWeekEventListener(ScheduleListener weekEventListener) {
        this.weekEventListener = weekEventListener;
    }

    private void notifyWeekChanged(Date from, Date end) {
        // The values below are computed only when a listener is set.
        if (weekEventListener != null) {
            Logger.logInfo("info", "handlerSwitchWeekListener====> " + from);
            // Year, month and week number all come from the first day, so a week that spans two
            // months or two years is reported under the first day's.
            int year = DateUtils.getYearOf(from);
            int weekNo = WeekCalendarUtils.getWeekOfYear(from);
            // One is added to what getMonthOf returns, the same shift the month pager applies
            // before it notifies.
            int month = DateUtils.getMonthOf(from) + 1;
            String starStr = TimeUtils.formatDate(from);
            String endStr = TimeUtils.formatDate(end);

            weekEventListener.onScheduleAdded(year, month, weekNo, starStr, endStr, from);
        }
    }

}
