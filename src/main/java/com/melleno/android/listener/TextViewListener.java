package com.melleno.android.listener;

import android.widget.TextView;

/**
 * Loading of a schedule page, and its title view.
 */
public interface TextViewListener extends BaseListener {

    void onTextStart();

    void onTextEnd();

    void onTextChanged(String text);

    void onBindTextView(TextView view);

    /**
     * Both defaults do nothing; only the four abstract methods must be written.
     */
    default void onTextReset() {
    }

    default void onBaseAction() {
    }
}
