/*
 * A vertical container that shows a MonthCalendarData as one inflated row view per week and
 * updates the sign-in marks on those rows. setValues must run first: it rebuilds the children and
 * stores the data that getDateBaseBean and getMdb return. The sign-in methods cast each child to
 * SignInCellRowLinearLayout and rely on the date lookup each row built when it was bound.
 */
package com.melleno.android.signin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.R;
import com.melleno.android.calendar.model.DayRange;
import com.melleno.android.calendar.bean.MonthCellBean;

import java.util.List;

public class SignInCellMonthLinearLayout extends LinearLayout {

    private LayoutInflater inflater;
    private List<List<MonthCellBean>> rows;
    private int rowCount;
    private MonthCalendarData mdb;

    public SignInCellMonthLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public SignInCellMonthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        inflater = LayoutInflater.from(context);
    }

    public void setValues(MonthCalendarData mdb) {
        // Old rows are removed so that a new month does not stack under the previous one.
        removeAllViews();
        this.mdb = mdb;
        rows = mdb.getWeeks();
        rowCount = rows.size();
        // The same height is used for every row. For example, a width of 1080 with padding 32
        // gives (1080 - 64) / 7 = 145 pixels.
        int cellSize = calculateCellSize(getContext());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize);
        for (List<MonthCellBean> mcbs : rows) {
            SignInCellRowLinearLayout row = createRow(mcbs);
            row.setLayoutParams(params);
            addView(row);
        }
    }

    private int calculateCellSize(Context context) {
        int padding = context.getResources().getDimensionPixelSize(R.dimen.fragment_padding_top);
        int width = ScreenUtils.getScreenWidth(context) - padding * 2;
        // Integer division drops any remainder pixels.
        return width / 7;
    }

    private SignInCellRowLinearLayout createRow(List<MonthCellBean> mcbs) {
        // Inflated with attachToRoot false, so that setValues can set the row height before adding
        // the row itself.
        SignInCellRowLinearLayout rowView = (SignInCellRowLinearLayout) inflater.inflate(R.layout.layout_sign_in_line_cell, this, false);
        rowView.setValues(mcbs);
        return rowView;
    }

    /**
     * Requires setValues first, because mdb is null until then.
     */
    public DayRange getDateBaseBean() {
        return mdb.month;
    }

    public MonthCalendarData getMdb() {
        return mdb;
    }

    public int getSize() {
        return rows == null ? 0 : rows.size();
    }

    /**
     * Stops at the first row that holds the date, and only that cell's background is redrawn.
     */
    public void setTodaySignIn(String date) {
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            SignInCellRowLinearLayout row = (SignInCellRowLinearLayout) this.getChildAt(i);
            if(row.markSignedIn(date)){
                break;
            }
        }
    }

    /**
     * Clears every row's marks first, so dates missing from the new list lose their mark. The
     * whole list then goes to each row, which marks only the dates it holds.
     */
    public void setTodaySignIn(List<String> date) {
        resetSignIn();
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            SignInCellRowLinearLayout row = (SignInCellRowLinearLayout) this.getChildAt(i);
            row.setValuesForSignIn(date);
        }
    }

    private void resetSignIn(){
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            SignInCellRowLinearLayout row = (SignInCellRowLinearLayout) this.getChildAt(i);
            row.resetSignIn();
        }
    }
}
