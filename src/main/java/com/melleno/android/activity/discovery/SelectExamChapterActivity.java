/*
 * Shows the exam chapter selection fragment in the shared frame layout; it reads no Intent data
 * and only wires the fragment's back action to finish the activity.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.SelectExamChapterFragment;
import com.melleno.android.listener.BaseListener;

public class SelectExamChapterActivity extends BaseNewSwipeActivity {

    private SelectExamChapterFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {

    }

    @Override
    public Fragment createFragment() {
        return getOrCreateFragment();
    }

    @Override
    public void initData() {

    }

    /**
     * Creates the fragment once and caches it, so createFragment returns the same instance on
     * every call and the back listener is attached only at creation.
     */
    private SelectExamChapterFragment getOrCreateFragment() {
        if (fragment == null) {
            fragment = new SelectExamChapterFragment();
            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
        }
        return fragment;
    }

}
