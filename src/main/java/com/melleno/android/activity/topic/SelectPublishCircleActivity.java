/*
 * Shows one fragment for choosing a circle to publish into and passes it the "requestCode" intent
 * extra, or 0 when absent. init must run before createFragment, because the fragment copies
 * requestCode only when it is first created; later calls return the same cached instance.
 */
package com.melleno.android.activity.topic;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.topic.SelectPublishCircleFragment;

public class SelectPublishCircleActivity extends BaseNewSwipeActivity {

    SelectPublishCircleFragment circleFragment;

    @Override
    public void init() {
        if (getIntent() != null) {
            requestCode = getIntent().getIntExtra("requestCode", 0);
        }
    }

    /**
     * Defaults to 0 and keeps that value when the activity has no intent.
     */
    private int requestCode = 0;

    @Override
    public void initData() {
    }

    @Override
    public Fragment createFragment() {
        if (circleFragment == null) {
            circleFragment = new SelectPublishCircleFragment();
            circleFragment.setCallBack(new PublishCircleCallback(this));
            circleFragment.setRequestCode(requestCode);
        }
        return circleFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_nurse_circle_topic);
    }
}
