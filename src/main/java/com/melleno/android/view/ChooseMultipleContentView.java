/*
 * Inflates a layout holding a text, a checkbox and a divider line into this vertical row, then
 * finds the three views by id. A click anywhere on the row toggles the checkbox. isChecked reads
 * the checkbox directly, so the row keeps no checked state of its own. type is an opaque string
 * stored for the caller and returned unchanged.
 */
package com.melleno.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;

/**
 * 多选的一行：文字、复选框和底部分割线，点击整行切换选中。type 是这一项提交时的代码。
 */
public class ChooseMultipleContentView extends LinearLayout {
    private TextView textView;
    private CheckBox checkBox;
    private View lineView;
    private String type;

    public ChooseMultipleContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // With attachToRoot true, the inflated views become children of this row. The findViewById
        // calls below need them, so they must run after this call.
        LayoutInflater.from(context).inflate(R.layout.layout_choose_multiple_content, this, true);
        textView = findViewById(R.id.layout_choose_multiple_content_tv);
        checkBox = findViewById(R.id.layout_choose_multiple_content_cb);
        lineView = findViewById(R.id.layout_choose_multiple_content_line);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the checked state, and any change listener set on the checkbox is called.
                checkBox.toggle();
            }
        });
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setLineVisibility(int visibility) {
        lineView.setVisibility(visibility);
    }
}
