/*
 * Hosts SetFragment and turns its TabListener callbacks into navigation. The about-us callback
 * opens the about page through ActivityNavigator, and the base action goes back. createFragment
 * creates the fragment once and registers the listener with it. onActivityResult hands every
 * result this activity receives to that fragment once it exists.
 */
package com.melleno.android.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.SetFragment;
import com.melleno.android.listener.TabListener;
import com.melleno.android.utils.ActivityNavigator;

/**
 * 设置页面
 *
 */

public class SetActivity extends BaseNewSwipeActivity {

    private SetFragment setFragment;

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
        // Lazy creation means later calls reuse the same fragment and do not register a second
        // listener.
        if (setFragment == null) {
            setFragment = new SetFragment();
            // Only the about-page callback does anything. The first and third tab callbacks are
            // intentionally empty here.
            setFragment.setBackListener(new TabListener() {
                @Override
                public void onTabFirst() {

                }

                @Override
                public void onAboutUsClick() {
                    ActivityNavigator.openAboutUs(activity);
                }

                @Override
                public void onTabThird() {

                }

                @Override
                public void onBaseAction() {
                    // Routes the fragment's base action through the activity's normal Back
                    // handling.
                    onBackPressed();
                }
            });
        }
        return setFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results only after the fragment exists; before that they reach only the
        // superclass.
        if (setFragment != null) {
            setFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void initData() {

    }
}
