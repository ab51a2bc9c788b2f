/*
 * Hosts NurseCircleDetailInsideFragment and gives it AppGlobals.loginBean as its circle detail.
 * The back action is routed to onBackPressed. Nothing is read from the intent, so the screen's
 * data comes only from that global at the moment the fragment is created.
 */
package com.melleno.android.activity.nursecircle;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.nursecircle.NurseCircleDetailInsideFragment;
import com.melleno.android.listener.BaseListener;
import com.melleno.android.utils.AppGlobals;

public class NurseCircleDetailInsideActivity extends BaseNewSwipeActivity {

    private NurseCircleDetailInsideFragment detailInsideFragment;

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
        if (detailInsideFragment == null) {
            detailInsideFragment = new NurseCircleDetailInsideFragment();
            detailInsideFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    onBackPressed();
                }
            });
            // The global is read once, when the fragment is created. Later changes to
            // AppGlobals.loginBean are not passed on.
            detailInsideFragment.setCircleDetail(AppGlobals.loginBean);
        }
        return detailInsideFragment;
    }

    @Override
    public void initData() {

    }
}
