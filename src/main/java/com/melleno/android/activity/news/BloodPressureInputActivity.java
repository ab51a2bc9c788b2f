/*
 * Hosts BloodPressureInputFragment for blood pressure entry, finishing when the fragment signals
 * back and passing activity results on to it.
 */
package com.melleno.android.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.news.BloodPressureInputFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 血压输入
 */

public class BloodPressureInputActivity extends BaseNewSwipeActivity {

    private BloodPressureInputFragment inputFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }


    @Override
    public Fragment createFragment() {

        // Built on the first call and returned again on later calls; its back listener finishes
        // the activity.
        if (inputFragment == null) {
            inputFragment = new BloodPressureInputFragment();
            inputFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
        }
        return inputFragment;
    }

    /**
     * Public extra keys shared with other classes.
     */
    public static final String EXTRA_RESULT_DATAS = "resultDatas";
    public static final String EXTRA_RESULT_IMAGES = "resultImages";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the fragment once it exists; while inputFragment is null the call is
        // skipped.
        if (inputFragment != null) {
            inputFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
