package com.melleno.android.listener;

import com.melleno.android.exam.view.OptionSingleView;

/**
 * An option of a question was checked or unchecked.
 */
public interface OptionListener {

    /**
     * The view is passed along with the flag, so a listener can tell options apart.
     */
    void onOptionChecked(OptionSingleView view, boolean checked);
}
