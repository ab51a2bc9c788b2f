/*
 * Renders one calendar day as a layout of inflated child views: a date label, a subtitle label, a
 * background circle shown when selected and a dot shown when the day has an event. The children
 * are looked up in onFinishInflate, so bindData, setBoolSelect and setEvent can only run after
 * inflation. bindData copies a CalendarDay into fields and then pushes that state into the
 * children. A tap on a current-month cell selects it and reports it through the CellClickListener
 * declared in CellView1.
 */
package com.melleno.android.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.calendar.model.CalendarDay;
import com.melleno.android.utils.TextSpanUtils;
import com.melleno.android.utils.ColorUtils;

import java.util.Date;

public class CellMonthView extends LinearLayout implements View.OnClickListener {

    /**
     * Dot for event days; it is set INVISIBLE rather than GONE, so the cell keeps its space either
     * way.
     */
    private View redCircle;
    private View dateCircleBg;
    private TextView dateText;
    private TextView scheduleText;

    /**
     * setBoolSelect chooses among these three: the selected color wins, then the today color, then
     * the normal color.
     */
    private int normalTextColor;
    private int selectedTextColor;
    private int todayTextColor;

    private boolean hasEvent = false;   // event marker shown
    private boolean selected = false;   // selected flag
    private boolean today = false;

    /**
     * Keeps the raw day text even for today's cell, whose label shows a fixed character instead,
     * so getCurDay can still parse the number.
     */
    private String curValue = null; // cur date
    private String bottomValue = null; // 副标题
    private String subtitle;

    private Date date;
    private String remark;

    /**
     * Dash-separated colors from CalendarDay.tag, indexed in step with the comma-separated parts
     * of bottomValue.
     */
    private String colors;

    /**
     * Replaced on every bindData call and may be null, in which case a click only selects the
     * cell.
     */
    private CellView1.CellClickListener clickListener;

    public CellMonthView(Context context) {
        this(context, null);
    }

    public CellMonthView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CellMonthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults(context);
    }

    private void initDefaults(Context context) {
        normalTextColor = ContextCompat.getColor(context, R.color.black);
        selectedTextColor = ContextCompat.getColor(context, R.color.white);
        todayTextColor = ColorUtils.getCommonColor(context);
        // The builder is created once and cleared on each two-part subtitle update, so rebinding
        // reuses it instead of allocating a new one.
        bottomSpan = new SpannableStringBuilder();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dateCircleBg = findViewById(R.id.layout_cell_month_view_date_circle_bg);
        redCircle = findViewById(R.id.layout_cell_month_view_red_circle);

        dateText = findViewById(R.id.layout_cell_month_view_tv_date);
        scheduleText = findViewById(R.id.layout_cell_month_view_tv_schedule);

        // Clears whatever the layout left behind, so an unbound cell starts with no circle, a
        // hidden dot and an empty subtitle.
        resetViews();
    }


    private void resetViews() {
        dateCircleBg.setVisibility(GONE);
        redCircle.setVisibility(INVISIBLE);
        scheduleText.setText("");
    }

    @Override
    public void onClick(View view) {
        // Clicks on a cell that is already selected are ignored, so the listener fires once per
        // change to selected, not on repeated taps.
        if (selected) {
            return;
        }
        // Update flag
        this.selected = true;
        setBoolSelect(true);
        // Notify clicks
        if (clickListener != null) {
            clickListener.onCellClick(this);
        }
    }


    /**
     * Holds the two-part colored subtitle; it is allocated in initDefaults.
     */
    private SpannableStringBuilder bottomSpan;

    /**
     * Cells outside the current month get no click listener, so tapping cannot select them, but
     * the listener is still stored for them.
     */
    public void bindData(CalendarDay data, CellView1.CellClickListener clickListener) {
        // Update clickable state
        if (data.currentMonth) {
            setOnClickListener(this);
        } else {
            setOnClickListener(null);
        }

        // Update click listener
        this.clickListener = clickListener;

        // Update state
        this.selected = data.selected;
        this.hasEvent = data.enabled;
        // Update data
        this.curValue = data.dayText;
        this.bottomValue = data.lunarText;
        // today must be assigned before setBoolSelect below, because the unselected text color
        // depends on it.
        this.today = data.today;
        this.date = data.date;
        this.colors = data.tag;

        // update UI
        setEvent(hasEvent);
        setBoolSelect(selected);
        // Today's label replaces the day number with a fixed character, while curValue keeps the
        // number.
        dateText.setText(today ? "今" : curValue);

        updateBottomText();
    }

    /**
     * Falls back to dark grey 0xff4a4a4a when color is null, empty or fails ColorUtils.isHexColor,
     * so Color.parseColor only sees values that passed that check.
     */
    private int parseColorSafe(String color){
    	int resultColor = 0xff4a4a4a;
    	if(!TextUtils.isEmpty(color) && ColorUtils.isHexColor(color)){
    		resultColor = Color.parseColor(color);
    	}
    	
    	return resultColor;
    }
    
    /**
     * bottomValue holds one or two comma-separated parts and colors holds matching dash-separated
     * colors. For example, "A,B" with "#ff0000-#00ff00" shows "A," in red and "B" in green. Parts
     * beyond two are not rendered. A missing second color, or a null colors, throws, and the catch
     * swallows it, leaving the subtitle empty.
     */
    private void updateBottomText() {
        // Cleared first, so an update that fails or is skipped leaves no stale subtitle from an
        // earlier binding.
        scheduleText.setText("");
        try {
            if (!TextUtils.isEmpty(bottomValue)) {
                String[] splits = bottomValue.split(",");
                String[] subcolor = colors.split("-");
                if (subcolor == null) {
                    subcolor = new String[2];
                }
                if (splits != null) {
                    switch (splits.length) {
                        case 1:
                            // A single part takes the first color. When colors is an empty string,
                            // split returns one empty entry, and parseColorSafe turns it into the
                            // grey fallback.
                            scheduleText.setText(bottomValue);
                            scheduleText.setTextColor(parseColorSafe(subcolor[0]));
                            break;
                        case 2:
                            bottomSpan.clear();
                            // The comma stays with the first part and takes its color; CellView1,
                            // by contrast, paints the comma grey.
                            SpannableString firstPartSpan = TextSpanUtils.createColorTextAt(splits[0] + ",", splits[0] + ",", parseColorSafe(subcolor[0]));

                            SpannableString secondPartSpan = TextSpanUtils.createColorTextAt(splits[1], splits[1], parseColorSafe(subcolor[1]));

                            bottomSpan.append(firstPartSpan);
                            bottomSpan.append(secondPartSpan);

                            scheduleText.setText(bottomSpan);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A selected cell gets the selected text color and a visible circle. An unselected cell falls
     * back to the today or normal color and hides the circle with GONE.
     */
    public void setBoolSelect(boolean boolSelect) {
        this.selected = boolSelect;
        if (boolSelect) {
            dateText.setTextColor(selectedTextColor);
        } else {
            dateText.setTextColor(today ? todayTextColor : normalTextColor);
        }
        dateCircleBg.setVisibility(boolSelect?VISIBLE:GONE);
    }

    public void setEvent(boolean hasEvent) {
        this.hasEvent = hasEvent;
        redCircle.setVisibility(hasEvent?VISIBLE:INVISIBLE);
    }

    public String getCurValue() {
        return curValue;
    }

    /**
     * Parses curValue as an integer; null, empty or non-numeric text yields 0, so "12" gives 12
     * and "x" gives 0.
     */
    public int getCurDay() {
        int nRet = 0;
        if (!TextUtils.isEmpty(curValue)) {
            try {
                nRet = Integer.valueOf(curValue);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return nRet;
    }

    public String getBottomValue() {
        return bottomValue;
    }

    public Date getDate() {
        return date;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Concatenation turns a null remark into the text "null", so this method never returns null.
     */
    public String getRemark() {
        return "" + remark;
    }

}
