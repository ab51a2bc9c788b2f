/*
 * Shows a talk detail fragment that is built once and given the talk id and circle id read from
 * the Intent. The fragment can switch the status bar appearance through a toolbar listener.
 * Swipe-back is turned off, and activity results are passed on to the fragment.
 */
package com.melleno.android.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.TalkDetailFragment;
import com.melleno.android.listener.BaseListener;
import com.melleno.android.listener.StatusListener;

public class TalkDetailActivity extends BaseNewSwipeActivity {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NURSE_CIRCLE_ID = "nurseCircleId";

    private String id;
    private String nurseCircleId;
    private TalkDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra(EXTRA_ID);
            nurseCircleId = intent.getStringExtra(EXTRA_NURSE_CIRCLE_ID);
        }
    }

    /**
     * Returning false turns off swipe-back for this page.
     */
    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public Fragment createFragment() {
        if (fragment == null) {
            fragment = new TalkDetailFragment();
            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            // onStatusStart turns status bar light mode off and onStatusStop turns it back on.
            fragment.setToolbarListener(new StatusListener() {
                @Override
                public void onStatusStart() {
                    setStatusBarLightMode(false);
                }

                @Override
                public void onStatusStop() {
                    setStatusBarLightMode(true);
                }
            });
        }
        // Unlike the listeners, these two setters run on every call, outside the null check, so
        // each createFragment call re-applies the current id and nurseCircleId (given as the share
        // url) to the cached fragment.
        fragment.setTalkId(id);
        fragment.setShareUrl(nurseCircleId);
        return fragment;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reaching the activity are handed on to the fragment only once it has been
        // created.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
