/*
 * Draws one calendar day straight onto a Canvas: a selection outline, an event dot, the day number
 * and a one- or two-part colored subtitle. bindData copies a CalendarDay into fields, measures
 * both texts and invalidates. onMeasure caches the cell size and center, and onDraw reads the
 * cached values along with the measured text widths to place everything. A tap on a current-month
 * cell selects it once and reports it through CellClickListener, which CellMonthView also uses.
 */
package com.melleno.android.calendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.melleno.android.R;
import com.melleno.android.calendar.model.CalendarDay;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.ScreenUtils;

import java.util.Date;

public class CellView1 extends View implements View.OnClickListener {

    // Text sizing
    private final float defaultTextSize = 17f; // Default text size is 17sp
    private final float defaultSubTextSize = 7f;//subtitle text size
    /**
     * Used as the default stroke width in pixels when attribute index 1 is absent.
     */
    private final int padding = 10;
    private final int margin = 5;
    private final int gap = 3; 

    // Event and selected state components
    private boolean hasEvent = false;   // Shows the event dot
    private boolean selected = false;   // If selected
    private boolean isToday = false;

    private CellClickListener listener; // Cell click events
    private Paint strokePaint;          // Paint to draw the cell selected state
    private Paint circlePaint;          // Paint to draw the event indication
    private int strokeColor;            // Color of the selected cell outline
    private float strokeWidth;          // Width of the selected cell outline
    private int circleRadius;           // Radius of the event indication object
    private int circleColor;            // Color of the event indication object

    // Text values
    private String curValue = null; // cur date
    private String bottomValue = null; // 副标题
    /**
     * Dash-separated; entry i colors the i-th comma-separated part of bottomValue.
     */
    private String subtitle; // subtitle color

    private TextPaint textPaint;        // Paint to draw the text
    private int textColor;              // Color of the textView
    private float textSize;             // Size of the text in px

    private TextPaint bottomPaint;        // Paint to draw the text
    private int bottomColor;              // Color of the textView
    private float bottomTextSize;         // Size of the text in px

    /**
     * Set in onMeasure and stays at (0,0) until the first measure pass.
     */
    private PointF center;              // Center of the cell on the canvas
    private Date date;
    private String remark;

    private int selectedTextColor;

    // Measurement components
    private int width;                  // Measured width of the layout
    private int height;                 // Measured height of the layout
    /**
     * Pixel bounds of the day and subtitle texts, measured in bindData so onDraw can center the
     * texts without measuring them on every frame.
     */
    private float textWidth = 0;
    private float textHeight = 0;
    private float bottomWidth = 0;
    private float bottomHeight = 0;

    /**
     * Listener for events sent back from the CellView1
     */
    public interface CellClickListener {
        void onCellClick(View cellView);
    }

    public CellView1(Context context) {
        this(context, null);
    }

    public CellView1(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public CellView1(Context context, AttributeSet set, int default_style) {
        super(context, set, default_style);
        // Values are read by position in R.styleable.CalenderCellView: index 0 is stroke color, 1
        // stroke width, 2 subtitle color, 3 subtitle size, 4 day text color and 5 day text size.
        TypedArray arr = context.obtainStyledAttributes(set, R.styleable.CalenderCellView, default_style, 0);

        // Update text paint
        textColor = arr.getColor(4, ContextCompat.getColor(context, R.color.black));
        // The default size is 17sp converted to pixels for this display and truncated to an int.
        textSize = arr.getDimensionPixelSize(5,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, defaultTextSize, this.getResources().getDisplayMetrics())
        );

        bottomColor = arr.getColor(2, ContextCompat.getColor(context, R.color.grey_normal_color));
        bottomTextSize = arr.getDimensionPixelSize(3,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, defaultSubTextSize, this.getResources().getDisplayMetrics())
        );

        // Update stroke selector
        strokeColor = arr.getColor(0, ContextCompat.getColor(context, R.color.common_color));
        // The default is padding taken directly as pixels, 10px, with no scaling for screen
        // density.
        strokeWidth = arr.getDimensionPixelOffset(1, padding);
        // Recycled after the last read; the TypedArray must not be used after this call.
        arr.recycle();

        // Update paints
        initPaints(context);
    }

    private void initPaints(Context context) {
        circleColor = ColorUtils.getCommonColor(getContext());
        selectedTextColor = ContextCompat.getColor(getContext(), R.color.white);
        center = new PointF();
        // bottomColor takes textColor here, replacing the value read from attribute index 2;
        // drawTexts restores bottomPaint to this color for days other than today.
        bottomColor = textColor;


        textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);

        // The event dot radius is 3dp converted to pixels.
        circleRadius = ScreenUtils.dp2px(context, 3.0f);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColor);

        bottomPaint = new TextPaint();
        bottomPaint.setTextSize(bottomTextSize);
        bottomPaint.setColor(bottomColor);
        bottomPaint.setAntiAlias(true);

    }

    /**
     * The measurements taken here are what onDraw uses to position the texts, so they have to be
     * redone whenever the texts change.
     */
    public void bindData(CalendarDay day, CellClickListener listener) {

        // Update clickable state
        if (day.currentMonth) {
            setOnClickListener(this);
        } else {
            setOnClickListener(null);
        }
        // Update click listener
        this.listener = listener;
        // Update state
        this.selected = day.selected;
        this.hasEvent = day.enabled;
        // Update data
        this.curValue = day.dayText;
        this.bottomValue = day.lunarText;
        // The today flag drives the recoloring in drawTexts.
        this.isToday = day.today; 
        this.date = day.date;
        this.subtitle = day.tag;
        // Measure texts
        Rect rect = measureText(bottomValue, bottomPaint);
        bottomWidth = rect.width();
        bottomHeight = rect.height();

        rect = measureText(curValue, textPaint);
        textWidth = rect.width();
        textHeight = rect.height();

        // Requests a redraw, so onDraw picks up the new state and measurements.
        invalidate();
    }

    private void drawTexts(Canvas canvas) {
    	
    	// Today gets its own colors on both paints, other dates get the default colors back. The
    	// subtitle colors below override bottomPaint anyway.
    	if(isToday){
            textPaint.setColor(circleColor);
            bottomPaint.setColor(selectedTextColor);
      	} else {
            textPaint.setColor(textColor);
            bottomPaint.setColor(bottomColor);
      	}
    	
        // Draw the day text
        if (!TextUtils.isEmpty(curValue)) {
            // The today label's baseline sits a third of the text height below center instead of
            // half: with center.y 60 and textHeight 30, the baseline is 70 rather than 75.
            if ("今".equals(curValue)) {
                canvas.drawText(curValue, width / 2 - textWidth / 2, center.y + textHeight / 3, textPaint);
            } else {
                // x centers the measured text, and width / 2 uses integer division: with width 100
                // and textWidth 20, x is 40.
                canvas.drawText(curValue, width / 2 - textWidth / 2, center.y + textHeight / 2, textPaint);

            }
        }

        // Draw the bottom text
        try {
            if (!TextUtils.isEmpty(bottomValue)) {
                String[] splits = bottomValue.split(",");
                // A null tag yields no colors, so every part falls back to grey instead of
                // throwing.
                String[] subcolor = subtitle == null ? new String[0] : subtitle.split("-");
                if (subcolor == null) {
                    subcolor = new String[2];
                }
                if (splits != null) {
                    switch (splits.length) {
                        case 1:

                            if (subcolor.length > 0 && ColorUtils.isHexColor(subcolor[0])) {
                                bottomPaint.setColor(Color.parseColor(subcolor[0]));
                            } else {
                                bottomPaint.setColor(0xff4a4a4a);
                            }
                            // The baseline sits below the day text at center.y + textHeight/2 +
                            // bottomHeight + 5, for example 60 + 15 + 12 + 5 = 92.
                            canvas.drawText(bottomValue, width / 2 - bottomWidth / 2, center.y + textHeight / 2 + bottomHeight + 5, bottomPaint);
                            break;

                        // The two parts are drawn piece by piece from a shared left edge x0 =
                        // width/2 - bottomWidth/2. Because bottomWidth is the measured width of
                        // the whole "A,B", the joined text stays centered. Parts beyond two are
                        // not drawn.
                        case 2:
                            String firstPart = splits[0];

                            if (subcolor != null && subcolor.length > 0 && ColorUtils.isHexColor(subcolor[0])) {
                                bottomPaint.setColor(Color.parseColor(subcolor[0]));
                            } else {
                                bottomPaint.setColor(0xff4a4a4a);
                            }
                            canvas.drawText(firstPart, width / 2 - bottomWidth / 2, center.y + textHeight / 2 + bottomHeight + 5, bottomPaint);

                            Rect rect = measureText(firstPart, bottomPaint);
                            float w1 = rect.width();

                            // The comma is always drawn in the grey fallback, 1px after the first
                            // part's width w1.
                            bottomPaint.setColor(0xff4a4a4a);
                            canvas.drawText(",", width / 2 - bottomWidth / 2 + w1 + 1, center.y + textHeight / 2 + bottomHeight + 5, bottomPaint);

                            // The second part starts 1px after the width of the first part and its
                            // comma measured together: with x0 40 and w2 18, it starts at x 59.
                            Rect rect2 = measureText(splits[0] + ",", bottomPaint);
                            float w2 = rect2.width();


                            if (subcolor != null && subcolor.length > 1 && ColorUtils.isHexColor(subcolor[1])) {
                                bottomPaint.setColor(Color.parseColor(subcolor[1]));
                            } else {
                                bottomPaint.setColor(0xff4a4a4a);
                            }
                            canvas.drawText(splits[1], width / 2 - bottomWidth / 2 + w2 + 1, center.y + textHeight / 2 + bottomHeight + 5, bottomPaint);
                            break;
                    }

                }
            }
        } catch (Exception e) {
            // Any exception while drawing the subtitle is printed and swallowed, and whatever was
            // already drawn this frame stays.
            e.printStackTrace();
        }
    }

    private void drawEventDot(Canvas canvas) {

        if (hasEvent) {
            // The dot sits right of and above the day text, at x = center.x + textWidth/2 +
            // 2*radius and y = center.y - textHeight/2 - radius/2, where radius/2 uses integer
            // division. With center (60,60), textWidth 20, textHeight 30 and radius 6, the dot is
            // at (82, 42).
            canvas.drawCircle(center.x + textWidth / 2 + circleRadius + circleRadius, center.y - textHeight / 2 - circleRadius / 2, circleRadius, circlePaint);
        }
    }

    private void drawSelectionBox(Canvas canvas) {
        // Draw selection box
        if (selected) {
            // Outlines the full measured bounds with strokePaint, building a new Rect on every
            // draw.
            Rect r = new Rect();
            r.set(0, 0, width, height);
            canvas.drawRect(r.left, r.top, r.right, r.bottom, strokePaint);
        }

    }

    /**
     * The box and dot are drawn before the texts, so the texts paint over them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw selection box
        drawSelectionBox(canvas);

        // Draw event indication dot
        drawEventDot(canvas);

        // Draw text
        drawTexts(canvas);
    }

    /**
     * Returns the tight pixel bounds of the whole string at the paint's current text size; str
     * must be non-null.
     */
    private Rect measureText(String str, Paint paint) {
        int len = str.length();
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, len, rect);
        return rect;
    }

    /**
     * Caches the size and center used by every draw method; all of them stay 0 until the first
     * measure pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        center.x = getMeasuredWidth() / 2;
        center.y = getMeasuredHeight() / 2;
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    public void onClick(View view) {
        // Clicks on a cell that is already selected are ignored, so the listener fires once per
        // change to selected.
        if (selected) {
            return;
        }
        // Update flag
        this.selected = true;
        this.invalidate();
        // Notify clicks
        if (listener != null) {
            listener.onCellClick(this);
        }
    }


    /**
     * Only sets the flag and redraws; unlike onClick, it never notifies the listener.
     */
    public void setBoolSelect(boolean boolSelect) {
        this.selected = boolSelect;
        this.invalidate();
    }


    public void setEvent(boolean hasEvent) {
        this.hasEvent = hasEvent;
        this.invalidate();
    }

    public String getCurValue(){
        return curValue;
    }

    /**
     * Parses curValue as an integer; null, empty or non-numeric text yields 0.
     */
    public int getCurDay() {
        int nRet = 0;
        if (!TextUtils.isEmpty(curValue)) {
            try {
                nRet = Integer.valueOf(curValue);
            } catch(NumberFormatException e) {
                e.printStackTrace();
            }
        }
        
        return nRet;
    }
    
    public String getBottomValue(){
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
        return  "" + remark;
    }
}
