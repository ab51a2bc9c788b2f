/*
 * Shows the order screen by wrapping one order fragment in a content frame; the activity passes it
 * no arguments and only wires its back action to finish().
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.BookBuyAndOrderFragment;
import com.melleno.android.listener.BaseListener;

/**
 * @title 下单
 */
public class BookBuyAndOrderActivity extends BaseNewSwipeActivity {

    private BookBuyAndOrderFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        // The fragment is created once and cached, so repeated createFragment calls return the
        // same instance with the same back listener.
        if (fragment == null) {
            fragment = new BookBuyAndOrderFragment();

            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
        }
        return fragment;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

}
