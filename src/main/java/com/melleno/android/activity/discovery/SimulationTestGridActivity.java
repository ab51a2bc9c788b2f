/*
 * Hosts the simulation test grid fragment. initViews reads a store id and a group id from the
 * Intent, and the single cached fragment receives them when createFragment first builds it.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.SimulationTestGridFragment;
import com.melleno.android.listener.BaseListener;

public class SimulationTestGridActivity extends BaseNewSwipeActivity {

    public static final String EXTRA_STORE_ID = "storeId";
    public static final String EXTRA_GROUP_ID = "groupId";

    private String storeId;
    private String groupId;

    private SimulationTestGridFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            storeId = getIntent().getStringExtra(EXTRA_STORE_ID);
            groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        }
    }

    @Override
    public Fragment createFragment() {
        return getOrCreateFragment();
    }

    @Override
    public void initData() {

    }

    private SimulationTestGridFragment getOrCreateFragment() {
        if (fragment == null) {
            fragment = new SimulationTestGridFragment();
            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            // storeId is passed as the paper id and groupId as the inner exam id, and a missing
            // extra passes null. This runs only on first creation, so initViews must have read
            // both values beforehand.
            fragment.setPaperId(storeId);
            fragment.setInnerExamId(groupId);
        }
        return fragment;
    }

}
