/*
 * Shows a two-line table cell, a title and a subtitle taken from the first two inflated children,
 * with a grey line drawn across the middle while the subtitle is visible. bind stores the CellData
 * and member, then setTexts splits the comma-joined text and dash-joined colors into title and
 * subtitle. Cells that are not editable get their colors at half alpha. setScheduleId marks the
 * cell changed so RowItemView.getCellList can collect edited cells. setTestColor overrides both
 * text colors, and restoreColors returns to the colors chosen by the last setTexts.
 */
package com.melleno.android.calendar.week.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.calendar.week.model.CellData;
import com.melleno.android.calendar.week.model.MemberBean;
import com.melleno.android.utils.ColorUtils;

public class CellItemView extends LinearLayout {

    private MemberBean memberBean;
    private CellData cellData;
    /**
     * Color types for setTestColor(int). Any other value keeps the current color.
     */
    public static final int COLOR_TYPE_COMMON = 1;
    public static final int COLOR_TYPE_BLACK = 2;
    public static final int COLOR_TYPE_GREY = 3;

    private TextView titleView;
    private TextView subtitleView;

    private int titleColor;
    private int subtitleColor;

    private Paint linePaint = new Paint();
    private final int greyColor = ContextCompat.getColor(getContext(), R.color.grey_light_color);
    private final int blackColor = ContextCompat.getColor(getContext(), R.color.black);
    private final int commonColor = ContextCompat.getColor(getContext(), R.color.common_color);
    /**
     * The last override color set by setTestColor.
     */
    private int currentColor = blackColor;
    private int lineWidth = 2;
    /**
     * Set by setScheduleId, then read and reset by RowItemView.getCellList.
     */
    private boolean changed = false;

    /**
     * 是否需要可编辑的
     */
    private boolean editable = false;

    /**
     * 是否需要显示分割线
     */
    private boolean showMiddleLine = true;

    public CellItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        cellData = new CellData();

        linePaint.setStrokeWidth(2.0F);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must hold TextViews at child indexes 0 and 1, because most methods use both
        // views.
        titleView = (TextView) getChildAt(0);
        subtitleView = (TextView) getChildAt(1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shouldDrawMiddleLine()) {
            linePaint.setColor(greyColor);
            canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, linePaint);
        }
    }

    private boolean shouldDrawMiddleLine() {
        return subtitleView.getVisibility() == View.VISIBLE && showMiddleLine;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setTexts(String texts, String colors) {
        applyTexts(texts, colors);
    }

    private void applyTexts(String texts, String colors) {
        clearTexts();
        // A color string with no '#' is dropped whole, so both lines fall back to #4A4A4A. For
        // example, "red-blue" becomes "".
        if (!TextUtils.isEmpty(colors) && !colors.contains("#")) {
            colors = "";
        }

        try {
            if (!TextUtils.isEmpty(texts)) {
                if (cellData == null) {
                    cellData = new CellData();
                }
                cellData.text = texts;
                cellData.color = colors;

                String[] colorArr = new String[2];
                if (!TextUtils.isEmpty(colors)) {
                    colorArr = colors.split("-");
                }

                // For example, texts "Early,Late" with colors "#FF0000-#0000FF" give a red title
                // "Early" and a blue subtitle "Late". Each color is halved in alpha unless
                // setEdit(true) ran first.
                String[] textArr = texts.split(",");
                if (textArr != null && textArr.length > 0) {
                    titleView.setText(TextUtils.isEmpty(textArr[0]) ? "" : textArr[0]);
                    if (colorArr != null && colorArr.length > 0 && ColorUtils.isHexColor(colorArr[0])) {//如果颜色存在
                        titleColor = resolveColor(Color.parseColor(colorArr[0]));
                        titleView.setTextColor(titleColor);
                    } else {
                        titleColor = Color.parseColor("#4A4A4A");
                        titleView.setTextColor(titleColor);
                    }

                    // The subtitle becomes visible only when a second non-empty part exists.
                    // Otherwise clearTexts has already hidden it.
                    String subTitle = textArr.length > 1 ? textArr[1] : null;
                    subtitleView.setText(subTitle);
                    if (!TextUtils.isEmpty(subTitle)) {
                        subtitleView.setVisibility(View.VISIBLE);
                        if (colorArr != null && colorArr.length > 1 && ColorUtils.isHexColor(colorArr[1])) {
                            subtitleColor = resolveColor(Color.parseColor(colorArr[1]));
                            subtitleView.setTextColor(subtitleColor);
                        } else {
                            subtitleColor = Color.parseColor("#4A4A4A");
                            subtitleView.setTextColor(subtitleColor);
                        }
                    }

                    // A title shown alone may wrap to two lines. With a subtitle below it, the
                    // title gets one line.
                    if (subtitleView.getVisibility() == GONE) {
                        titleView.setMaxLines(2);
                    } else {
                        titleView.setMaxLines(1);
                    }
                }
            } else {
                // With empty text the stored text and color are blanked, and the views were
                // already cleared by clearTexts.
                if (cellData != null) {
                    cellData.text = "";
                    cellData.color = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShowMiddleLine(boolean showMiddleLine) {
        this.showMiddleLine = showMiddleLine;
    }

    public void setEdit(boolean editable) {
        this.editable = editable;
    }

    /**
     * Reads editable at call time, so setEdit must run before the texts are applied.
     */
    private int resolveColor(int color) {
        return this.editable ? color : withHalfAlpha(color);
    }

    /**
     * Marks the cell changed even when the id is unchanged. A null or empty id is stored as "".
     */
    public void setScheduleId(String scheduleID) {
        this.changed = true;
        if (cellData == null) {
            cellData = new CellData();
        }

        if (TextUtils.isEmpty(scheduleID)) {
            cellData.scheduleId = "";
        } else {
            cellData.scheduleId = scheduleID;
        }
    }

    /**
     * Keeps the caller's CellData object itself, so later setTexts and setScheduleId calls write
     * into it. A null cell is replaced by a new empty one.
     */
    public void bind(CellData cellData, MemberBean memberBean) {
        this.cellData = cellData;
        this.memberBean = memberBean;

        if (this.cellData == null) {
            this.cellData = new CellData();
        }

        setTexts(this.cellData.text, this.cellData.color);
    }

    public CellData getData() {
        return this.cellData;
    }

    public MemberBean getMemberBean() {
        return this.memberBean;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChange(boolean changed) {
        this.changed = changed;
    }

    /**
     * Colors are not reset here. Only the texts and the subtitle's visibility are.
     */
    public void clearTexts() {
        subtitleView.setVisibility(View.GONE);
        titleView.setText("");
        subtitleView.setText("");
    }

    /**
     * A string that is not a hex color is ignored. titleColor and subtitleColor are kept, so
     * restoreColors can undo the override.
     */
    public void setTestColor(String color) {
        if (ColorUtils.isHexColor(color)) {
            currentColor = Color.parseColor(color);
            titleView.setTextColor(currentColor);
            subtitleView.setTextColor(currentColor);
        }
    }

    public void setTestColor(int colorType) {
        switch (colorType) {
            case COLOR_TYPE_BLACK:
                currentColor = blackColor;
                break;
            case COLOR_TYPE_COMMON:
                currentColor = commonColor;
                break;
            case COLOR_TYPE_GREY:
                currentColor = greyColor;
                break;
        }

        titleView.setTextColor(currentColor);
        subtitleView.setTextColor(currentColor);
    }

    public void restoreColors() {
        titleView.setTextColor(titleColor);
        subtitleView.setTextColor(subtitleColor);
    }

    /**
     * 获取原色半透明效果
     */
    private int withHalfAlpha(int originColor) {
        return Color.argb(Math.round(Color.alpha(originColor) * 0.5f),
                Color.red(originColor), Color.green(originColor), Color.blue(originColor));
    }

}
