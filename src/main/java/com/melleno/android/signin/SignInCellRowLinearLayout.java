/*
 * One week row of seven day cells, inflated from a layout with the ids cell0 to cell6.
 * onFinishInflate gives each cell the same margins and indexes them by position. setValues binds
 * seven MonthCellBeans to those positions and maps each real day's text to its cell. The sign-in
 * methods look up cells in that map, set or clear signedIn on the bound beans, and redraw them.
 * Each bean is the same object held by MonthCalendarData's week lists, so changes made here show
 * there too.
 */
package com.melleno.android.signin;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.LinearLayout;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.calendar.bean.MonthCellBean;
import com.melleno.android.log.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class SignInCellRowLinearLayout extends LinearLayout {
    private SparseArray<SignInCellTextView> cellViews;
    private HashMap<String,SignInCellTextView> cellsByDate;
    private int cellPadding;
    private int reserved;

    public SignInCellRowLinearLayout(Context context) {
        this(context, null);
    }

    public SignInCellRowLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInCellRowLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        cellViews = new SparseArray<>();
        cellsByDate = new HashMap<>();
        // The integer division runs first: a padding of 16 gives 16 / 4 * 3 = 12, and 15 gives 3 *
        // 3 = 9.
        cellPadding = getResources().getDimensionPixelSize(R.dimen.fragment_padding) / 4 * 3;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        SignInCellTextView cell0 = findViewById(R.id.cell0);
        SignInCellTextView cell1 = findViewById(R.id.cell1);
        SignInCellTextView cell2 = findViewById(R.id.cell2);
        SignInCellTextView cell3 = findViewById(R.id.cell3);
        SignInCellTextView cell4 = findViewById(R.id.cell4);
        SignInCellTextView cell5 = findViewById(R.id.cell5);
        SignInCellTextView cell6 = findViewById(R.id.cell6);
        // One LayoutParams object is set on all seven cells, so they share it, and changing it for
        // one cell changes it for all.
        LayoutParams params = (LayoutParams) cell0.getLayoutParams();
        params.leftMargin = cellPadding;
        params.rightMargin = cellPadding;
        params.topMargin = cellPadding;
        params.bottomMargin = cellPadding;
        cell0.setLayoutParams(params);
        cell1.setLayoutParams(params);
        cell2.setLayoutParams(params);
        cell3.setLayoutParams(params);
        cell4.setLayoutParams(params);
        cell5.setLayoutParams(params);
        cell6.setLayoutParams(params);
        cellViews.put(0, cell0);
        cellViews.put(1, cell1);
        cellViews.put(2, cell2);
        cellViews.put(3, cell3);
        cellViews.put(4, cell4);
        cellViews.put(5, cell5);
        cellViews.put(6, cell6);

    }

    /**
     * The list must hold at least seven cells, because each position is read by index. A null or
     * empty list leaves the previous bindings and the date map unchanged.
     */
    public void setValues(List<MonthCellBean> boxes) {
        Logger.logInfo("setValues");
        if (ListUtil.isNotEmpty(boxes)) {
            cellsByDate.clear();
            int size = cellViews.size();
            for (int i = 0; i < size; i++) {
                SignInCellTextView view = cellViews.get(i);
                MonthCellBean model = boxes.get(i);
                if(model.dayNumber>0){
                    // The key is the day's text, such as "5". Sign-in lookups must pass the same
                    // string to match, and padding cells are never indexed.
                    cellsByDate.put(model.text, view);
                }
                view.setValue(model);
            }
        }
    }

    public void setValuesForSignIn(List<String> date) {
        if (ListUtil.isNotEmpty(date)) {
            int size = date.size();
            for (int i = 0; i < size; i++) {
                // Dates that are not in this row find no view and are ignored, so the whole
                // month's list can be passed to every row.
                SignInCellTextView view = cellsByDate.get(date.get(i));
                if(view!=null){
                    MonthCellBean model = view.getBean();
                    // The flag is written on the bean object shared with the month data before the
                    // cell is redrawn.
                    model.signedIn = true;
                    view.setValue(model);
                }
            }
        }
    }

    /**
     * Returns true only when this row holds the date, which lets the caller stop scanning. Only
     * the background is refreshed; the text is left as it is.
     */
    public boolean markSignedIn(String date){
        if(!TextUtils.isEmpty(date) && cellsByDate!=null && cellsByDate.size()>0){
            SignInCellTextView view = cellsByDate.get(date);
            if(view!=null){
                MonthCellBean model = view.getBean();
                model.signedIn = true;
                view.refreshBackground();
                return true;
            }
        }
        return false;
    }

    /**
     * Clears signedIn on every indexed day of this row and redraws each one; padding cells are not
     * touched.
     */
    public void resetSignIn(){
        if(cellsByDate!=null && cellsByDate.size()>0){
            Collection<SignInCellTextView> views = cellsByDate.values();
            for(SignInCellTextView view : views){
                if(view!=null){
                    MonthCellBean model = view.getBean();
                    model.signedIn = false;
                    view.setValue(model);
                }
            }
        }
    }
}
