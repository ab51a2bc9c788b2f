/*
 * Draws a ScheduleRow's shift names: the first centered alone, or two stacked lines when a second
 * name exists, over a filled circle when highlighted. Text measurement is cached in textBounds and
 * subTextBounds, with the possibly shortened strings in mainText and subText. Every data setter
 * empties both bounds so the next onDraw measures again. Ellipsizing applies only at position 0
 * and relies on ellipsisWidth, which setMTextPaintSize computes. Text color comes from
 * ScheduleGridBuilder.pickColor with the admin flag, or white while highlighted.
 */
package com.melleno.android.newschedule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.melleno.android.R;
import com.melleno.android.log.Logger;
import com.melleno.android.newschedule.data.ScheduleGridBuilder;
import com.melleno.android.utils.ColorUtils;

import java.util.List;

public class MyNewCellTextView extends View {

    /**
     * Widens the highlight circle by strokeOffset when set for the right side.
     */
    private int circleOffset = 0;// extra width added to the highlight circle
    /**
     * strokeOffset is the 8 px stroke width plus one, so 9; ellipsisWidth stays 0 until
     * setMTextPaintSize runs.
     */
    private int strokeOffset, ellipsisWidth;

    public Paint textPaint;
    private Paint strokePaint, fillPaint;
    public Rect textBounds;
    private Rect subTextBounds;

    public int cellFillColor;
    private int strokeColor;
    private int whiteColor;
    /**
     * Must be set before drawing or any cell setter, since those dereference it.
     */
    private ScheduleRow bean;
    private boolean isAdmin = false;

    public boolean highlighted = false;
    /**
     * Position 0 is the only one whose text is ellipsized.
     */
    private int position;

    public void redraw() {
        invalidate();
    }

    public void setBgDraw(boolean highlighted) {
        this.highlighted = highlighted;
        if (highlighted) {
            // Highlighting resets circleOffset to 0 before the redraw.
            setRectR(false);
        }
        redraw();
    }

    public void setIsAdmin(boolean bool) {
        isAdmin = bool;
    }

    public void setDataHighlight(ScheduleRow bean, boolean hightlighted) {
        this.highlighted = hightlighted;
        setData(bean);
    }

    public void setData(ScheduleRow bean) {
        // Keeps the current position and only swaps the row.
        setData(bean, position);
    }

    public void setData(ScheduleRow bean, int position) {
        this.bean = bean;
        this.position = position;
        Logger.logError("msg", "setData..." + bean);
        // reset the bounds for the new coming data
        textBounds.setEmpty();
        subTextBounds.setEmpty();
        redraw();
    }

    public void clearCells() {
        // Bounds are not emptied; with no cells left getArrange is 0, so nothing is drawn anyway.
        this.bean.cells.clear();
        highlighted = false;
        redraw();
    }

    public MyNewCellTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    // 设置 TextBounds 省略号大小
    public void setMTextPaintSize(int size) {
        textPaint.setTextSize(size);
        Rect ellipsisBound = new Rect(); // calculating bound for 3 ellipsis dots, horizontal
        // The width of "..." is subtracted from the cell width when deciding how many characters
        // fit.
        textPaint.getTextBounds("...", 0, "...".length(), ellipsisBound);
        ellipsisWidth = ellipsisBound.width();
    }

    private void initPaints() {

        cellFillColor = ColorUtils.getCommonColor(getContext());
        strokeColor = ColorUtils.getGreyNormalColor(getContext());
        whiteColor = ContextCompat.getColor(getContext(), R.color.white);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(2f);

        strokePaint = new Paint(textPaint);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(8f);
        strokeOffset = (int) strokePaint.getStrokeWidth() + 1;

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(cellFillColor);

        textBounds = new Rect();
        subTextBounds = new Rect();
    }

    private int getArrange() {
        // A null cell list counts as 0 cells, so onDraw draws no text.
        if (bean.cells == null)
            return 0;
        return bean.cells.size();
    }

    // 一次可以展示多个 cells
    public void setCells(List<Shift> cells) {
        bean.cells.clear();
        for (Shift cell : cells) {
            // Stores copies made by copy(), while setCell stores the given instance itself.
            bean.cells.add(cell.copy());
        }
        // reset the bounds for the new coming data
        textBounds.setEmpty();
        subTextBounds.setEmpty();
        redraw();
    }

    public void setCell(Shift mCell) {
        bean.cells.clear();
        bean.cells.add(mCell);
        // reset the bounds for the new coming data
        textBounds.setEmpty();
        subTextBounds.setEmpty();
        redraw();
    }

    public ScheduleRow getSubBean() {
        return bean;
    }

    public int getPositionItem() {
        Log.e("msg", "-->getPositionItem" + position);
        return position;
    }

    public String getCellText(int index) {
        // Indexes past the end give null, so a row with one cell has no second line.
        if (getArrange() <= index)
            return null;
        return bean.cells.get(index).name;
    }

    public int getCellColor(int index) {
        if (getArrange() <= 0)
            return 0;
        // Highlighting overrides every cell's color with white.
        if (highlighted) {
            return whiteColor;
        }
        int color = bean.cells.get(index).color;
        return ScheduleGridBuilder.pickColor(isAdmin, color);
    }

    public void setCircleOffset(boolean isRightSide, boolean isRedraw) {
        circleOffset = isRightSide ? strokeOffset : 0;
        if (isRedraw) {
            redraw();
        }
    }

    public void setRectR(boolean isRightSide) {
        setCircleOffset(isRightSide, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (highlighted) {
            // Example: width 100, height 80, circleOffset 9 gives circleWidth 109 and radius 80,
            // drawn as a 40 px circle centered at (54, 40), shifted 4 px to the right.
            int circleWidth = getWidth() + circleOffset;
            int circleHeight = getHeight();
            int radius = circleWidth > circleHeight ? circleHeight : circleWidth;
            canvas.drawCircle(circleWidth / 2, circleHeight / 2, radius / 2, fillPaint);
        }

        // calculate text position if bound is empty
        if (getArrange() != 0) {
            // A null or empty second name chooses the single-line path.
            if (TextUtils.isEmpty(getCellText(1))) // 只包含 mainText
                drawSingleLine(canvas, getCellText(0));
            else // 包含 subText
                drawTwoLines(canvas, getCellText(0), getCellText(1), bean.checked);
        }
    }

    private String mainText, subText;

    private void drawSingleLine(Canvas canvas, String mainText) {
        textPaint.setColor(getCellColor(0));
        // Measured once per data change; later draws reuse textBounds and the cached string.
        if (textBounds.isEmpty()) {
            this.mainText = null;
            textPaint.getTextBounds(mainText, 0, mainText.length(), textBounds);
            int ellipsisIndex = computeEllipsisIndex(mainText, textBounds);
            if (ellipsisIndex != -1) {
                // need to ellipsis
                this.mainText = mainText.substring(0, ellipsisIndex) + "...";
                textPaint.getTextBounds(this.mainText, 0, this.mainText.length(), textBounds);
            }
        }
        if (this.mainText == null)
            this.mainText = mainText;
        // Centers the text horizontally, and vertically puts the baseline half the text height
        // below the middle.
        canvas.drawText(this.mainText,
                getWidth() / 2 - textBounds.width() / 2,
                getHeight() / 2 + textBounds.height() / 2,
                textPaint);
    }

    private int computeEllipsisIndex(String text, Rect bound) {
        int ellipsisIndex = -1;
        // only the first column is ellipsized
        if (position == 0) {
            // Example: width 100 and ellipsisWidth 12 give 88; a 150 px text with a 10 px first
            // character keeps 88 / 10 - 1 = 7 characters plus "...".
            int allowWidth = getWidth() - ellipsisWidth;
            if (bound.width() < allowWidth) {
                // no need to ellipsis
                return ellipsisIndex;
            }
            Rect singleBound = new Rect();
            textPaint.getTextBounds(text, 0, 1, singleBound);
            int singleWidth = singleBound.width();
            // Uses the first character's width for every character and keeps one fewer than that
            // estimate, clamped to 0 through the text length.
            int numberOfWord = allowWidth / singleWidth - 1;
            numberOfWord = Math.max(0, numberOfWord);
            numberOfWord = Math.min(numberOfWord, text.length());
            ellipsisIndex = numberOfWord;
        }
        return ellipsisIndex;
    }

    private void drawTwoLines(Canvas canvas, String mainText, String subText, boolean isLoading) {
        textPaint.setColor(getCellColor(0));
        if (textBounds.isEmpty()) {
            this.mainText = null;
            textPaint.getTextBounds(mainText, 0, mainText.length(), textBounds);
            int ellipsisIndex = computeEllipsisIndex(mainText, textBounds);
            if (ellipsisIndex != -1) {
                // need to ellipsis
                this.mainText = mainText.substring(0, ellipsisIndex) + "...";
                textPaint.getTextBounds(this.mainText, 0, this.mainText.length(), textBounds);
            }
        }

        //画mainText
        if (this.mainText == null)
            this.mainText = mainText;
        // The first line is centered on a third of the height rather than the middle.
        canvas.drawText(this.mainText,
                getWidth() / 2 - textBounds.width() / 2,
                getHeight() / 3 + textBounds.height() / 2,
                textPaint);


        // The second line uses the second cell's color.
        textPaint.setColor(getCellColor(1));
        //画subText
        if (subTextBounds.isEmpty()) {
            this.subText = null;
            textPaint.getTextBounds(subText, 0, subText.length(), subTextBounds);
            int ellipsisIndex = computeEllipsisIndex(subText, subTextBounds);
            if (ellipsisIndex != -1) {
                // need to ellipsis
                this.subText = subText.substring(0, ellipsisIndex) + "...";
                textPaint.getTextBounds(this.subText, 0, this.subText.length(), subTextBounds);
            }
        }
        if (this.subText == null)
            this.subText = subText;

        int deltaSubTextBoundsHeight = 4;
        // Example: height 90 with a 20 px main-text height puts the first baseline at 40 and the
        // second at 45 + 20 + 4 = 69.
        int subTextBoundY = getHeight() / 2 + textBounds.height() + deltaSubTextBoundsHeight;
        canvas.drawText(this.subText,
                getWidth() / 2 - subTextBounds.width() / 2,
                subTextBoundY,
                this.textPaint);
    }


}
