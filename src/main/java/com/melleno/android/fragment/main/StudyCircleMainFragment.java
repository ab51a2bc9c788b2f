/*
 * Main-tab fragment for the study circle. It inflates its layout and names a child container, but
 * supplies no child fragment itself, and it forwards activity results to whatever child the base
 * class returns.
 */
package com.melleno.android.fragment.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melleno.android.R;
import com.melleno.android.base.BaseMainFragment;

public class StudyCircleMainFragment extends BaseMainFragment {

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_study_circle_main, container, false);
    }

    @Override
    public int getContainerId() {
        return R.id.fragment_circle_child_container;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
    }

    @Override
    public Fragment createChildFragment() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, whatever its request code, to the child the base class reports.
        getChildFragment().onActivityResult(requestCode, resultCode, data);
    }
}
