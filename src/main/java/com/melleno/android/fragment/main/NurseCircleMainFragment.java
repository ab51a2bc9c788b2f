/*
 * Tab container whose root is a NurseCircleFragment, built once and cached. Activity results are
 * logged and passed to whatever getCurrentFragment returns. loadData refreshes the circle's
 * fragments once the root exists, and the view and data init hooks are empty.
 */
package com.melleno.android.fragment.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melleno.android.R;
import com.melleno.android.base.BaseMainFragment;
import com.melleno.android.fragment.nursecircle.NurseCircleFragment;
import com.melleno.android.log.Logger;

public class NurseCircleMainFragment extends BaseMainFragment {

    private NurseCircleFragment nurseCircleFragment;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_nurse_circle_main, container, false);
    }

    @Override
    public int getContainerId() {
        return R.id.fragment_main_nurse_circle_control;
    }

    @Override
    public Fragment getRootFragment() {
        // Returning the same instance on every call means refreshFragments in loadData acts on the
        // page that was shown.
        if (nurseCircleFragment == null) {
            nurseCircleFragment = new NurseCircleFragment();
        }
        return nurseCircleFragment;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logInfo("info", "NurseCircleMainFragment:-------------onActivityResult----------------");
        // Passed on with no null check and no result-code filter, so getCurrentFragment must
        // return a fragment whenever a result arrives.
        getCurrentFragment().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void loadData() {
        // Before getRootFragment has run, loadData does nothing.
        if (nurseCircleFragment != null) {
            nurseCircleFragment.refreshFragments();
        }
    }

}
