/*
 * A swipe-back container for NurseAllCircleFragment that keeps no state of its own. createFragment
 * builds the fragment once and routes its back action through onBackPressed. onActivityResult
 * passes every result delivered to the activity on to the fragment unchanged.
 */
package com.melleno.android.activity.nursecircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.nursecircle.NurseAllCircleFragment;
import com.melleno.android.listener.BaseListener;

public class NurseAllCircleActivity extends BaseNewSwipeActivity {

    private NurseAllCircleFragment circleFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }


    @Override
    public void initViews() {

    }

    @Override
    public Fragment createFragment() {
        // Built only on the first call; later calls return the same instance, so the back listener
        // is attached once.
        if (circleFragment == null) {
            circleFragment = new NurseAllCircleFragment();
            circleFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    onBackPressed();
                }
            });
        }
        return circleFragment;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment is null until createFragment runs, and results that arrive before then are
        // not forwarded.
        if (circleFragment != null) {
            circleFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
