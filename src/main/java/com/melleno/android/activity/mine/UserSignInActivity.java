/*
 * Hosts a single sign-in fragment whose back action finishes the activity, and passes every
 * activity result down to that fragment.
 */
package com.melleno.android.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.UserSignInFragment;
import com.melleno.android.listener.BaseListener;

public class UserSignInActivity extends BaseNewSwipeActivity {
    private UserSignInFragment signInFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        if (signInFragment == null) {
            signInFragment = new UserSignInFragment();
            signInFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
        }
        return signInFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment gets all results unfiltered. The null check covers a result that arrives
        // before createFragment has built the fragment.
        if (signInFragment != null) {
            signInFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }
}
