/*
 * Hosts the circle detail fragment, passing it a title and id from the intent and switching
 * status-bar light mode when the fragment reports page status changes. initViews reads the two
 * extras. createFragment builds the fragment once, attaches back and page listeners and calls
 * setCircle, so it needs initViews to have run first. Activity results are forwarded to the
 * fragment.
 */
package com.melleno.android.activity.nursecircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.nursecircle.NurseCircleDetailNewFragment;
import com.melleno.android.listener.BaseListener;
import com.melleno.android.listener.StatusListener;

public class NurseCircleDetailActivity extends BaseNewSwipeActivity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ID = "id";
    private NurseCircleDetailNewFragment detailFragment;

    /**
     * These empty defaults last only when there is no intent; an intent that lacks either extra
     * sets that field to null.
     */
    private String title = "";
    private String id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra(EXTRA_TITLE);
            id = getIntent().getStringExtra(EXTRA_ID);
        }
    }

    @Override
    public Fragment createFragment() {
        if (detailFragment == null) {
            detailFragment = new NurseCircleDetailNewFragment();
            detailFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    onBackPressed();
                }
            });
            // onStatusStart turns status-bar light mode off and onStatusStop turns it back on, so
            // the fragment controls the status-bar style while its page is showing.
            detailFragment.setPageListener(new StatusListener() {
                @Override
                public void onStatusStart() {
                    setStatusBarLightMode(false);
                }

                @Override
                public void onStatusStop() {
                    setStatusBarLightMode(true);
                }
            });
            // Title and id are copied into the fragment only when it is created; later changes to
            // these fields do not reach it.
            detailFragment.setCircle(title, id);
        }
        return detailFragment;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (detailFragment != null) {
            // Results reach the fragment only once createFragment has built it.
            detailFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean isImmersive() {
        return false;
    }
}
