/*
 * Hosts a single Q&A fragment whose back action finishes the activity, and forwards every activity
 * result to that fragment.
 */
package com.melleno.android.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.UserQAFragment;
import com.melleno.android.listener.BaseListener;

public class UserQAActivity extends BaseNewSwipeActivity {
    private UserQAFragment qaFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        if (qaFragment == null) {
            qaFragment = new UserQAFragment();
            qaFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
        }
        return qaFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on whatever their request or result code, so the fragment must filter
        // them itself. A result arriving before createFragment has built the fragment is dropped.
        if (qaFragment != null) {
            qaFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }
}
