/*
 * A NumberPicker subclass that recolours parts of the picker by reflection on private fields that
 * the platform NumberPicker class declares. After inflation, it replaces the selection divider
 * drawable with a plain ColorDrawable in the common colour. setSelectorTextColor sets the wheel
 * paint and the input EditText to one colour, and it takes effect only when a caller invokes it.
 * Every reflection failure is caught, so the picker keeps its stock look and never crashes from
 * it.
 */
package com.melleno.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.melleno.android.R;

import java.lang.reflect.Field;

public class CustomNumberPicker extends NumberPicker {

    public CustomNumberPicker(Context context) {
        super( context );
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super( context, attrs );
    }

    public CustomNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super( context, attrs, defStyleAttr );
    }

    @Override
    protected void onFinishInflate() {
        // The divider is recoloured right after inflation, so a picker declared in XML shows the
        // app colour from its first draw.
        super.onFinishInflate();

        // 直接修改NumberPicker的分隔线颜色
        setDividerColor( this, ContextCompat.getColor( getContext(), R.color.common_color ) );
    }

    /**
     * 设置numberPicker的分割线颜色
     */
    public void setDividerColor(NumberPicker picker, int color) {
        // The loop looks for the field by name. If the platform class has no mSelectionDivider,
        // the loop just ends and nothing changes.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                // The field is private in NumberPicker, so access has to be opened before set.
                pf.setAccessible(true);
                try {
                    Drawable colorDrawable = new ColorDrawable( color );
                    // Writes to the picker argument, which can be any NumberPicker and not only
                    // this one.
                    pf.set(picker, colorDrawable );
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stops at the first match, since a class declares each field name once.
                break;
            }
        }
    }

    /**
     * 设置滚轮 选中文字的颜色
     *
     * @param numberPicker 滚轮对象
     * @param color 文字颜色值
     */
    public boolean setSelectorTextColor(NumberPicker numberPicker, int color) {
        // Returns true once both colours are applied. It returns false when there is no EditText
        // child or when reflection throws; those exceptions are swallowed silently.
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            // Acts only when an EditText child exists. The first one found gets the colour, and
            // the method returns at once.
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = NumberPicker.class
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    // Redraws the picker so the new paint colour shows without waiting for the
                    // next scroll.
                    numberPicker.invalidate();
                    return true;
                } catch (NoSuchFieldException e) {
                } catch (IllegalAccessException e) {
                } catch (IllegalArgumentException e) {
                }
            }
        }
        return false;
    }

}
