/*
 * Shows a horizontally swipeable month calendar made of three reusable month pages, placed side by
 * side at multiples of the view width. currentScreen is an unbounded page counter, and
 * getMonthLayout maps it and its two neighbours onto the three layouts by modulo, so a swipe
 * rebinds just the page that leaves one side and moves it to the other. Each month gets its own
 * CalendarMonth model, filled first from the calendar and then by a schedule request and a remark
 * request. Those requests' callbacks rebind whichever page still holds that model.
 * onInterceptTouchEvent decides when a horizontal drag starts, onTouchEvent scrolls and picks
 * fling or snap, and a Scroller animates the move to the target page.
 */
package com.melleno.android.calendar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.common.util.ContextUtil;
import com.melleno.android.R;
import com.melleno.android.bean.CalendarData;
import com.melleno.android.bean.GroupUser;
import com.melleno.android.bean.LinkListBean;
import com.melleno.android.calendar.listener.MonthViewListener;
import com.melleno.android.calendar.model.CalendarMonth;
import com.melleno.android.calendar.model.DayRange;
import com.melleno.android.calendar.util.DateUtils;
import com.melleno.android.data.UserRequests;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.ContextCallback;
import com.melleno.android.net.callback.LinkListCallback;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HorizontalScrollViewGroup extends ViewGroup implements CellView1.CellClickListener {

    /**
     * Drag state values, also reused as the SparseArray keys 0 and 1 for the first two page slots.
     */
    private static final int FLAG_ON = 1;//开
    private static final int FLAG_OFF = 0;//关

    private MonthViewListener monthEventListener;

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    /**
     * Velocity for flinging
     */
    private static final int MIN_FLING_VELOCITY = 400;

    /**
     * Shared with onInterceptTouchEvent, which records the down position, so the first move
     * handled in onTouchEvent scrolls by the whole distance from that point.
     */
    private float lastTouchX;
    private float lastTouchY;
    private int dragState = FLAG_OFF;

    /**
     * Changes by one per swipe and can go negative or past 2; page n is laid out at n times the
     * view width and the scroll offset follows it.
     */
    private int currentScreen;

    /**
     * Keys 0, 1 and 2, reached only through getMonthLayout's modulo mapping.
     */
    private SparseArray<MyMonthLinearLayout> monthLayouts = new SparseArray<MyMonthLinearLayout>();//三个CalendarMonthViews

    private Context context;

    /**
     * The last ranges and models requested per side; each callback captures its own model and
     * range, so changing these fields later does not redirect a response already in flight.
     */
    private DayRange currentDateBean, prevDateBean, nextDateBean;
    private CalendarMonth currentMonthData, prevMonthData, nextMonthData;
    private Map<String, String> currentRemarks, prevRemarks, nextRemarks;

    private LinearLayout.LayoutParams monthLayoutParams;
    /**
     * Heights for five and six week rows, both derived from the measured height of one inflated
     * cell.
     */
    private int fiveRowHeight;
    private int sixRowHeight;
    /**
     * Starts at five, so showMonth must force the first update even when the month also has five
     * weeks.
     */
    private int rowCount;

    private final int fiveRowCount = 5;
    private final int sixRowCount = 6;

    private CellMonthView selectedMonthView;
    private UserRequests scheduleLoader;

    private List<GroupUser> groupMembers;

    public HorizontalScrollViewGroup(Context context) {
        this(context, null);
    }

    public HorizontalScrollViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setGroupMemberList(List<GroupUser> list) {
        this.groupMembers = list;
    }

    public HorizontalScrollViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        initMonthViews();
    }

    private void initMonthViews() {
        // The cell is inflated only to be measured; its height drives every row height below.
        CellMonthView itemViewTemplate = (CellMonthView) LayoutInflater.from(getContext()).inflate(
                R.layout.layout_cell_month_view, null);
        int[] pt = ContextUtil.getViewSize(itemViewTemplate);
        Logger.logInfo("wh: " + pt[0] + "*" + pt[1]);
        int cellHeight = pt[1];

        // With a measured cell 120 px high, five rows give 600 px and six give 720 px.
        fiveRowHeight = cellHeight * 5;
        sixRowHeight = cellHeight * 6;

        // One params object is kept and mutated by setRowCount.
        monthLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fiveRowHeight);
        rowCount = fiveRowCount;

        MyMonthLinearLayout prevLayout = new MyMonthLinearLayout(getContext());
        MyMonthLinearLayout curLayout = new MyMonthLinearLayout(getContext());
        MyMonthLinearLayout nextLayout = new MyMonthLinearLayout(getContext());
        prevLayout.setRowHeight(cellHeight);
        curLayout.setRowHeight(cellHeight);
        nextLayout.setRowHeight(cellHeight);

        addView(prevLayout);
        addView(curLayout);
        addView(nextLayout);

        // Slots 0, 1 and 2 hold screens 0, 1 and 2 while currentScreen is 1.
        monthLayouts.put(FLAG_OFF, prevLayout);
        monthLayouts.put(FLAG_ON, curLayout);
        monthLayouts.put(2, nextLayout);
    }

    public void showMonth(final int year, final int month) {
        // Resets the counter to the middle page, so the three pages are screens 0, 1 and 2 and map
        // straight to slots 0, 1 and 2.
        currentScreen = 1;
        currentDateBean = createDateBean(year, month);
        currentMonthData = new CalendarMonth();
        // The model is filled from the calendar before any network data so the page can draw at
        // once; responses later add marks to this same object.
        currentMonthData.load(currentDateBean);
        bindMonthData(currentScreen, currentMonthData);
        requestMonthData(year, month, currentScheduleCallback(currentMonthData, currentDateBean), currentRemarkCallback(currentMonthData, currentDateBean));

        prevDateBean = DateUtils.shiftMonth(currentDateBean, -1);
        prevMonthData = new CalendarMonth();
        prevMonthData.load(prevDateBean);
        bindMonthData(currentScreen - 1, prevMonthData);
        requestMonthData(prevDateBean.year, prevDateBean.month, prevScheduleCallback(prevMonthData, prevDateBean), prevRemarkCallback(prevMonthData, prevDateBean));

        nextDateBean = DateUtils.shiftMonth(currentDateBean, 1);
        nextMonthData = new CalendarMonth();
        nextMonthData.load(nextDateBean);
        bindMonthData(currentScreen + 1, nextMonthData);
        requestMonthData(nextDateBean.year, nextDateBean.month, nextScheduleCallback(nextMonthData, nextDateBean), nextRemarkCallback(nextMonthData, nextDateBean));

        // Height follows the current month's week count only; neighbouring months do not affect
        // it.
        int rowCnt = currentMonthData.getWeeks().size();
        setRowCount(rowCnt, true);

        // The listener is told here only when offline; online, the remark callback's onAfter
        // notifies once data for the current page has arrived.
        if (ToastUtils.isNetworkUnavailable(getContext())) {
            // The month passed in is 0-based, and listeners receive it 1-based. Elsewhere the same
            // shift is written as curBean.month + 1.
            notifyMonthChanged(year, month + 1);
        }

        // Triggers onLayout, which repositions the three pages around currentScreen and scrolls to
        // it.
        requestLayout();
    }

    public DayRange createDateBean(int year, int month) {
        return new DayRange(year, month);
    }

    public void setLoadScheduleManager(UserRequests loadScheduleManager) {
        this.scheduleLoader = loadScheduleManager;
    }

    /**
     * force bypasses the equality check. Any count other than 6 gets the five-row height, so a
     * four-week month still uses five rows.
     */
    private void setRowCount(int rowCount, boolean force) {
        if (this.rowCount != rowCount || force) {
            this.rowCount = rowCount;
            if (this.rowCount == 6) {
                monthLayoutParams.height = sixRowHeight;
            } else {
                monthLayoutParams.height = fiveRowHeight;
            }

            // setLayoutParams requests a new layout of this view with the changed height.
            setLayoutParams(monthLayoutParams);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This pass places children side by side at 0, w and 2w from their measured widths; the
        // layoutScreen calls below then move each page to its screen position.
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

        // These three screens always map to three distinct slots. Example: currentScreen 3 and
        // width 1080 put slot 2 at 2160, slot 0 at 3240 and slot 1 at 4320.
        layoutScreen(currentScreen - 1);
        layoutScreen(currentScreen);
        layoutScreen(currentScreen + 1);
        // Puts the current page in view without animation.
        scrollTo(currentScreen * getWidth(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child gets this view's own measure specs, so every page is as wide as the pager.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Runs after currentScreen was decremented. The page now at currentScreen was already bound as
     * the left neighbour, so only the page from the far right moves left and is rebound. Example:
     * going from 1 to 0 takes slot 2 (screen -1) to x = -width and loads the month before.
     */
    private void loadPrevMonth() {
        layoutScreen(currentScreen - 1);
        MyMonthLinearLayout layout = getMonthLayout(currentScreen);
        DayRange curBean = layout.getDateBaseBean();
        // Uses the visible page's week count without force, so the height changes only when the
        // count differs.
        setRowCount(layout.getSize(), false);
        // The year and month of a DayRange are passed with the month 0-based here, matching how
        // showMonth builds it.
        notifyMonthChanged(curBean.year, curBean.month + 1);

        DayRange shiftedRange = DateUtils.shiftMonth(curBean, -1);
        prevDateBean = shiftedRange;
        prevMonthData = new CalendarMonth();
        prevMonthData.load(prevDateBean);
        bindMonthData(currentScreen - 1, prevMonthData);
        requestMonthData(prevDateBean.year, prevDateBean.month, prevScheduleCallback(prevMonthData, prevDateBean), prevRemarkCallback(prevMonthData, prevDateBean));
    }

    private void loadNextMonth() {
        // Mirror of loadPrevMonth after an increment: going from 1 to 2, screen 3 maps to slot 0,
        // the old previous page, which moves to three times the width.
        layoutScreen(currentScreen + 1);
        MyMonthLinearLayout layout = getMonthLayout(currentScreen);
        DayRange curBean = layout.getDateBaseBean();
        setRowCount(layout.getSize(), false);
        notifyMonthChanged(curBean.year, curBean.month + 1);

        nextDateBean = DateUtils.shiftMonth(curBean, 1);
        nextMonthData = new CalendarMonth();
        nextMonthData.load(nextDateBean);
        bindMonthData(currentScreen + 1, nextMonthData);
        requestMonthData(nextDateBean.year, nextDateBean.month, nextScheduleCallback(nextMonthData, nextDateBean), nextRemarkCallback(nextMonthData, nextDateBean));
    }

    private void smoothScrollToScreen(int destScreen) {
        // Distance is measured from wherever the drag left scrollX; for example width 1080,
        // scrollX 1300 and target 1 give -220 px over 500 ms.
        int offSet = destScreen * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, offSet, 0, 500);
        // The redraw starts computeScroll, which keeps stepping the Scroller until it finishes.
        postInvalidate();
    }

    private void layoutScreen(int screen) {
        MyMonthLinearLayout targetLayout = getMonthLayout(screen);
        // Height is this view's current height, not the child's measured height.
        int left = getWidth() * screen;
        targetLayout.layout(left, 0, getWidth() * (screen + 1), getHeight());
    }

    private MyMonthLinearLayout getMonthLayout(int screen) {
        // 三个布局循环复用，负数下标也映射到 0..2
        int cnt = monthLayouts.size();
        // Double modulo keeps any screen in range: -1 gives (-1 + 3) % 3 = 2, and 4 gives 1.
        int layoutIdx = (screen % cnt + cnt) % cnt;
        return monthLayouts.get(layoutIdx);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation is done, which ends the redraw
        // loop.
        if (scroller.computeScrollOffset()) {

            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is created lazily for each gesture and released on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        final int action = event.getAction();
        final float x = event.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Touching during an animation stops the pages where they are, so the drag
                // continues from that position.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchX = x;
                break;

            case MotionEvent.ACTION_MOVE:
                // Moving the finger right gives a negative delta, which lowers scrollX toward the
                // previous page.
                int deltaX = (int) (lastTouchX - x);
                lastTouchX = x;
                scrollBy(deltaX, 0);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                final VelocityTracker vt = velocityTracker;
                // Units of 1000 give pixels per second; a positive X velocity means the finger
                // moved right. A cancel goes through the same fling decision as a release.
                vt.computeCurrentVelocity(1000);
                int velocityX = (int) vt.getXVelocity();
                if (velocityX > MIN_FLING_VELOCITY) {
                    //从左往右滑动
                    scrollToPrevMonth();
                } else if (velocityX < -MIN_FLING_VELOCITY) {
                    //从右往左滑动
                    scrollToNextMonth();
                } else {
                    snapToCurrentMonth();
                }

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                // Clears the flag so the next down starts undecided.
                dragState = FLAG_OFF;
                break;
        }
        // Consumes every event so the rest of the gesture keeps arriving here.
        return true;
    }

    public void scrollToNextMonth() {
        // The counter moves before loading, since loadNextMonth reads the page at the new
        // currentScreen.
        currentScreen++;
        loadNextMonth();
        smoothScrollToScreen(currentScreen);
    }

    public void scrollToPrevMonth() {
        currentScreen--;
        loadPrevMonth();
        smoothScrollToScreen(currentScreen);
    }

    /**
     * Used when a release is too slow to count as a fling either way.
     */
    public void snapToCurrentMonth() {
        smoothScrollToScreen(currentScreen);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Once a drag has been claimed, later moves are taken without checking again.
        if (action == MotionEvent.ACTION_MOVE && dragState != FLAG_OFF) {
            return true;
        }

        final float x = event.getX();
        final float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                lastTouchY = y;
                // A down during a running animation is claimed at once, so this view can stop the
                // scroll.
                dragState = scroller.isFinished() ? FLAG_OFF : FLAG_ON;
                break;

            case MotionEvent.ACTION_MOVE:
                // Distances are from the down point because the last positions are not updated on
                // moves here. The drag is claimed only when horizontal travel passes the touch
                // slop and exceeds vertical travel, so vertical gestures stay with the children.
                int detaX = (int) Math.abs(lastTouchX - x);
                int detaY = (int) Math.abs(lastTouchY - y);
                if (detaX > touchSlop && detaX > detaY) {
                    dragState = FLAG_ON;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragState = FLAG_OFF;
                break;
        }
        // Returning true hands the rest of the gesture to onTouchEvent and sends the child a
        // cancel.
        return dragState != FLAG_OFF;
    }

    @Override
    public void onCellClick(View cell) {
        // Only the previous selection is cleared here; the clicked view is kept so that the next
        // click can clear it.
        if (selectedMonthView != null) {
            selectedMonthView.setBoolSelect(false);
        }

        selectedMonthView = (CellMonthView) cell;
        DayRange curBean = getMonthLayout(currentScreen).getDateBaseBean();
        // Year and month come from the page at currentScreen; no day cell is passed by this month
        // view.
        notifyMonthSelected(curBean.year, curBean.month + 1, null, selectedMonthView);
    }

    /**
     * 消息监听
     *
     * @param monthEventListener
     */
    public void setIMonthEventListener(MonthViewListener monthEventListener) {
        this.monthEventListener = monthEventListener;
    }

    /**
     * The listener is optional, and events are dropped when none is set.
     */
    private void notifyMonthChanged(int year, int month) {
        if (monthEventListener != null) {
            monthEventListener.onYearMonthChanged(year, month);
        }
    }

    private void notifyMonthSelected(int year, int month, CellView1 selectedCellView, CellMonthView selectedMonthView) {
        if (monthEventListener != null) {
            monthEventListener.onCellClick(year, month, selectedCellView, selectedMonthView);
        }
    }

    public int getCurScreen() {
        return currentScreen;
    }

    /**
     * index may be any screen number, because it goes through the same modulo mapping.
     */
    public void bindMonthData(int index, CalendarMonth monthData) {
        MyMonthLinearLayout layout = getMonthLayout(index);
        layout.loadMonth(monthData, this);
    }

    /**
     * callback and remarkCallback are alternatives. Online with a group id, the schedule callback
     * runs and chains its own remark request; otherwise remarkCallback is used directly.
     * scheduleLoader must be set through setLoadScheduleManager before either request is made.
     */
    public void requestMonthData(int year, int month, Callback callback, Callback remarkCallback) {
        // Schedule data is fetched only when isNetworkUnavailable returns false and a group id is
        // stored. Otherwise only the remark request is made.
        if (!ToastUtils.isNetworkUnavailable(getContext()) && !TextUtils.isEmpty(AppPreferences.getGroupId(getContext()))) {
            // 加载排班数据
            String monthStart = DateUtils.getMonthStartString(year, month);
            String monthEnd = DateUtils.getMonthEndString(year, month);

            Logger.logInfo("info", "haha--->year:" + year + " month:" + month + "====startTime: " + monthStart
                    + " endTime: " + monthEnd);
            scheduleLoader.loadScheduleUsersV1(AppPreferences.getGroupId(getContext()), monthStart, monthEnd, callback);
        } else {
            // When offline this call returns at once, so no callback fires and the page keeps its
            // calendar-only model.
            requestMonthSchedule(year, month, remarkCallback);
        }
    }

    /// 注解以及标注
    private void requestMonthSchedule(int year, int month, Callback callback) {
        // The remark request is skipped when isNetworkUnavailable returns true; callers depend on
        // this same condition.
        if (ToastUtils.isNetworkUnavailable(getContext())) {
            return;
        }
        // Reached online with an empty stored group id when requestMonthData took its else branch,
        // and that empty id is sent as is.
        String monthStart = DateUtils.getMonthStartString(year, month);
        String monthEnd = DateUtils.getMonthEndString(year, month);
        scheduleLoader.loadRemarks(monthStart, monthEnd, AppPreferences.getGroupId(getContext()), callback);
    }

    public CalendarData getScheduleFromListBean() {
        // Reads the model bound to the visible page; the currentMonthData field is not updated on
        // swipes.
        CalendarMonth monthData = getMonthLayout(currentScreen).getMdb();
        return monthData.getConfig();
    }

    public LinkListBean getScheduleRemarkListBean() {
        CalendarMonth monthData = getMonthLayout(currentScreen).getMdb();
        return monthData.getTheme();
    }

    /**
     * Drops only this view's references; the pages keep the models they show, and callbacks in
     * flight hold their own references.
     */
    public void clearData() {
        currentDateBean = null;
        prevDateBean = null;
        nextDateBean = null;

        currentMonthData = null;
        prevMonthData = null;
        nextMonthData = null;

        currentRemarks = null;
        prevRemarks = null;
        nextRemarks = null;
    }

    /**
     * Each of the three month slots has its own callback pair, made anew for each request and
     * bound to the month asked for, so an answer that arrives after a quick second swipe or month
     * pick fills that month and not the one now in the slot. A schedule response chains on to the
     * remark request for the same month, and the remark callback rebinds the view when it
     * finishes.
     */
    ContextCallback currentScheduleCallback(final CalendarMonth monthData, final DayRange dateBean) {
        return new ContextCallback() {
            @Override
            public void onResponse(Object object) {
                handleResponse((CalendarData) object);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public List<GroupUser> getFilters() {
                return groupMembers;
            }

            @Override
            public Context getContext() {
                return context;
            }

            public void handleResponse(CalendarData response) {
                // Stored even when null, replacing any earlier config on this model.
                monthData.setConfig(response);
                // Week marks are applied only when titles are present; an empty weekTitles list
                // leaves the calendar-only days in place.
                if (response != null && response.weekTitles != null && response.weekTitles.size() > 0) {
                    monthData.loadWithMarks(dateBean, response.weekTitles, response.weekSubtitles);
                }
                // Chains the remark request for the same month with a fresh remark callback bound
                // to the same model.
                requestMonthSchedule(dateBean.year, dateBean.month, currentRemarkCallback(monthData, dateBean));
            }
        };
    }

    LinkListCallback currentRemarkCallback(final CalendarMonth monthData, final DayRange dateBean) {
        return new LinkListCallback() {
            @Override
            public void onResponse(Object object) {
                handleResponse((LinkListBean) object);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onAfter() {
                // onAfter runs whether the remark request succeeded or failed, so the page that still
                // holds this month is rebound with whatever data has arrived. Listeners are told only
                // when that page is the current one.
                for (int screen = currentScreen - 1; screen <= currentScreen + 1; screen++) {
                    // This is an identity check: a page rebound to another month holds a different
                    // model, so a late answer updates no page. Example: a model fetched for screen
                    // 2 while at 1 becomes current after one forward swipe, so it is rebound and
                    // the listener is told.
                    if (getMonthLayout(screen).getMdb() == monthData) {
                        bindMonthData(screen, monthData);
                        if (screen == currentScreen) {
                            notifyMonthChanged(dateBean.year, dateBean.month + 1);
                        }
                    }
                }
            }

            public void handleResponse(LinkListBean response) {
                // The theme is stored even when the response is invalid; marks are applied only
                // for a valid response that has extras.
                monthData.setTheme(response);
                if (ResponseChecker.isValid(response) && response.extras != null) {
                    // Holds the last remark map handled by any current-slot callback, whichever
                    // month it came from.
                    currentRemarks = response.extras;
                    monthData.markEnabled(currentRemarks);
                } else {
                    currentRemarks = null;
                }
            }
        };
    }

    ContextCallback prevScheduleCallback(final CalendarMonth monthData, final DayRange dateBean) {
        return new ContextCallback() {
            @Override
            public void onResponse(Object object) {
                handleResponse((CalendarData) object);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public List<GroupUser> getFilters() {
                return groupMembers;
            }

            @Override
            public Context getContext() {
                return context;
            }

            public void handleResponse(CalendarData response) {
                // Same steps as the current-slot schedule callback; only the chained remark
                // callback differs.
                monthData.setConfig(response);
                if (response != null && response.weekTitles != null && response.weekTitles.size() > 0) {
                    monthData.loadWithMarks(dateBean, response.weekTitles, response.weekSubtitles);
                }
                requestMonthSchedule(dateBean.year, dateBean.month, prevRemarkCallback(monthData, dateBean));
            }
        };
    }

    LinkListCallback prevRemarkCallback(final CalendarMonth monthData, final DayRange dateBean) {
        return new LinkListCallback() {
            @Override
            public void onResponse(Object object) {
                handleResponse((LinkListBean) object);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onAfter() {
                // A quick second swipe may have moved this month to another page by now.
                for (int screen = currentScreen - 1; screen <= currentScreen + 1; screen++) {
                    // Same identity match as in the current-slot remark callback.
                    if (getMonthLayout(screen).getMdb() == monthData) {
                        bindMonthData(screen, monthData);
                        if (screen == currentScreen) {
                            notifyMonthChanged(dateBean.year, dateBean.month + 1);
                        }
                    }
                }
            }

            public void handleResponse(LinkListBean response) {
                monthData.setTheme(response);
                if (ResponseChecker.isValid(response) && response.extras != null) {
                    // Holds the last remark map handled by any previous-side callback.
                    prevRemarks = response.extras;
                    monthData.markEnabled(prevRemarks);
                } else {
                    prevRemarks = null;
                }
            }
        };
    }

    ContextCallback nextScheduleCallback(final CalendarMonth monthData, final DayRange dateBean) {
        return new ContextCallback() {
            @Override
            public void onResponse(Object object) {
                handleResponse((CalendarData) object);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public List<GroupUser> getFilters() {
                return groupMembers;
            }

            @Override
            public Context getContext() {
                return context;
            }

            public void handleResponse(CalendarData response) {
                // Same steps as the current-slot schedule callback; only the chained remark
                // callback differs.
                monthData.setConfig(response);
                if (response != null && response.weekTitles != null && response.weekTitles.size() > 0) {
                    monthData.loadWithMarks(dateBean, response.weekTitles, response.weekSubtitles);
                }
                requestMonthSchedule(dateBean.year, dateBean.month, nextRemarkCallback(monthData, dateBean));
            }
        };
    }

    LinkListCallback nextRemarkCallback(final CalendarMonth monthData, final DayRange dateBean) {
        return new LinkListCallback() {
            @Override
            public void onResponse(Object object) {
                handleResponse((LinkListBean) object);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onAfter() {
                // A quick second swipe may have moved this month to another page by now.
                for (int screen = currentScreen - 1; screen <= currentScreen + 1; screen++) {
                    // Same identity match as in the current-slot remark callback.
                    if (getMonthLayout(screen).getMdb() == monthData) {
                        bindMonthData(screen, monthData);
                        if (screen == currentScreen) {
                            notifyMonthChanged(dateBean.year, dateBean.month + 1);
                        }
                    }
                }
            }

            public void handleResponse(LinkListBean response) {
                monthData.setTheme(response);
                if (ResponseChecker.isValid(response) && response.extras != null) {
                    // Holds the last remark map handled by any next-side callback.
                    nextRemarks = response.extras;
                    monthData.markEnabled(nextRemarks);
                } else {
                    nextRemarks = null;
                }
            }
        };
    }
}
