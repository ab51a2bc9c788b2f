/*
 * A single calendar day cell that keeps the bean it last showed. A day cell shows its number, with
 * a red circle outline when signed in; a padding cell shows no text and no background.
 */
package com.melleno.android.signin;

import android.content.Context;
import android.util.AttributeSet;

import com.melleno.android.R;
import com.melleno.android.calendar.bean.MonthCellBean;
import com.melleno.android.utils.ViewUtils;
import com.melleno.android.view.MyNormalTextView;

public class SignInCellTextView extends MyNormalTextView {

    private Context context;
    private MonthCellBean bean;

    public SignInCellTextView(Context context) {
        this(context, null);
    }

    public SignInCellTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInCellTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
    }

    /**
     * A null bean is ignored and the previous bean is kept. A padding bean is still stored, so
     * getBean returns it.
     */
    public void setValue(MonthCellBean box) {
        if (box == null) {
            return;
        }
        bean = box;
        if (box.dayNumber > 0) {
            setText(box.text);
            refreshBackground();
        } else {
            clearCell();
        }
    }

    public void clearCell(){
        setText("");
        ViewUtils.setBackground(null,this);
    }

    /**
     * Reads the stored bean, so callers set signedIn on the object from getBean and then call this
     * method to redraw.
     */
    public void refreshBackground(){
        if(bean!=null && bean.signedIn){
            setBackgroundResource(R.drawable.bg_red_stroke_circle_shape);
        }else{
            ViewUtils.setBackground(null,this);
        }
    }

    public MonthCellBean getBean(){
        return bean;
    }
}
