/*
 * Shows a row's one or two shift names in its first two child TextViews, each text in its shift's
 * color. onCellSelected must supply the cell size first, because setFristData sizes the text views
 * from the stored width and height, and these stay zero until then.
 */
package com.melleno.android.newschedule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UserLinearLayout extends LinearLayout implements OnCellSelectedListener {
    private TextView titleView;
    private TextView subtitleView;

    private int cellWidth = 0;//单元格宽度
    private int cellHeight = 0;//单元格高度

    private Paint borderPaint;

    public UserLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        int color = Color.parseColor("#EEE9E9");

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(color);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(2f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Relies on the inflated layout having the two TextViews as its first two children, in
        // this order.
        titleView = (TextView) getChildAt(0);
        subtitleView = (TextView) getChildAt(1);
    }

    private void resizeView(TextView view, int cellWidth, int cellHeight) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.width = cellWidth;
        params.height = cellHeight;
        view.setLayoutParams(params);
    }

    public void setFristData(ScheduleRow row) {
        // The row must hold at least one shift; the first always goes to the title.
        titleView.setText(row.cells.get(0).name);
        titleView.setTextColor(row.cells.get(0).color);

        boolean bigger = false;
        // A second shift counts only when its name is non-empty; otherwise the subtitle is hidden.
        if (row.cells.size() > 1 && !TextUtils.isEmpty(row.cells.get(1).name)) {
            bigger = true;
            subtitleView.setTextColor(row.cells.get(1).color);
            subtitleView.setText(row.cells.get(1).name);
            subtitleView.setVisibility(VISIBLE);
        } else {
            subtitleView.setVisibility(GONE);
        }

        if (bigger) {
            // With two shifts, each view gets 3/5 of the cell height, so a 100px cell gives two
            // 60px views. A lone title gets the full height.
            resizeView(titleView, cellWidth, cellHeight * 3 / 5);//调整大小
            resizeView(subtitleView, cellWidth, cellHeight * 3 / 5);//调整大小
        } else {
            resizeView(titleView, cellWidth, cellHeight);//调整大小
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onCellSelected(int cellWidth, int cellHeight) {
        // The size is only stored; views already shown are not resized until the next
        // setFristData.
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        Log.e("msg", "setCellSize..." + this.cellWidth + "*" + this.cellHeight);
    }
}
